// Stand-in for the OBD box (the VCI that the diagnosis engine drives), with the engine's end of the link to it. The
// box is a TCP server on this machine (127.0.0.1 only), started by the tests and by the stand-in server's main; the
// app finds it through the hot-spot stand-in (com.config.term.TermUtils) or, on the box's own Wi-Fi, at the address
// that the server setting points at. It keeps a firmware version and the Wi-Fi it was told to join.
// Frames both ways: AA, length (2 bytes, of command and data), command, data, 55. Commands:
//   50 00 00                 firmware version       -> 50 00 00 <version text>
//   7F 00 10 <settings>      join a Wi-Fi: mode (2), address, address, gateway (4 each), SSID and password (each a
//                            length byte and the text)                           -> 7F 00 10 <status, 00 = done>
//   51 <offset (4)> <bytes>  a block of new firmware                              -> 51 <status>
//   52 <length (4)> <CRC32>  end of the firmware: checked, its "QM-OBD <version>" line becomes the box's version
//                                                                                -> 52 <status> <version text>
package com.lorvero.iDSE_scriptrunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.IntConsumer;
import java.util.zip.CRC32;

public final class ObdBox {
    private static final int BLOCK = 1024;
    private static final byte[] IMAGE_HEAD = "QM-OBD ".getBytes(StandardCharsets.US_ASCII);

    private final ServerSocket server;
    private volatile String version;
    private volatile String wifi = "";
    private final java.util.Set<Socket> links = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private ObdBox(ServerSocket server, String version) {
        this.server = server;
        this.version = version;
    }

    /** a box running this firmware version, on 127.0.0.1 at this port (0: any free one) */
    public static ObdBox start(int port, String version) throws IOException {
        ObdBox box = new ObdBox(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), version);
        Thread t = new Thread(() -> {
            while (!box.server.isClosed()) {
                try {
                    Socket s = box.server.accept();
                    synchronized (box.links) {
                        // a link accepted while the box went off drops with the others
                        if (box.server.isClosed()) s.close();
                        box.links.add(s);
                    }
                    Thread link = new Thread(() -> box.serve(s), "OBD box link");
                    link.setDaemon(true);
                    link.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "OBD box");
        t.setDaemon(true);
        t.start();
        return box;
    }

    public int port() {
        return server.getLocalPort();
    }

    public String version() {
        return version;
    }

    /** the Wi-Fi the box was told to join ("" while it is its own access point) */
    public String wifi() {
        return wifi;
    }

    /** the box goes off: its links drop */
    public void stop() throws IOException {
        synchronized (links) {
            server.close();
            for (Socket s : links) s.close();
        }
    }

    private void serve(Socket socket) {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] body = readFrame(in);
                out.write(frame(answer(body, image)));
                out.flush();
            }
        } catch (IOException e) {
            // the link closed
        } finally {
            links.remove(socket);
        }
    }

    private byte[] answer(byte[] body, ByteArrayOutputStream image) {
        ByteBuffer b = ByteBuffer.wrap(body);
        int command = b.get() & 0xff;
        try {
            switch (command) {
                case 0x50:
                    return concat(new byte[]{0x50, 0, 0}, version.getBytes(StandardCharsets.US_ASCII));
                case 0x7F: {
                    if (b.getShort() != 0x0010) return new byte[]{0x7F, 0, 0x10, 1};
                    b.position(b.position() + 2 + 12);
                    String ssid = text(b);
                    String password = text(b);
                    if (b.hasRemaining() || ssid.isEmpty() || password.length() < 8) return new byte[]{0x7F, 0, 0x10, 1};
                    wifi = ssid;
                    return new byte[]{0x7F, 0, 0x10, 0};
                }
                case 0x51:
                    if (b.getInt() != image.size()) return new byte[]{0x51, 1};
                    image.write(body, b.position(), b.remaining());
                    return new byte[]{0x51, 0};
                case 0x52: {
                    byte[] data = image.toByteArray();
                    image.reset();
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    if (b.getInt() != data.length || (int) crc.getValue() != b.getInt()) return new byte[]{0x52, 1};
                    int line = indexOf(data, (byte) '\n');
                    if (line < 0 || !Arrays.equals(Arrays.copyOf(data, IMAGE_HEAD.length), IMAGE_HEAD)) return new byte[]{0x52, 2};
                    version = new String(data, IMAGE_HEAD.length, line - IMAGE_HEAD.length, StandardCharsets.US_ASCII).trim();
                    return concat(new byte[]{0x52, 0}, version.getBytes(StandardCharsets.US_ASCII));
                }
                default:
                    return new byte[]{(byte) command, (byte) 0xFF};
            }
        } catch (RuntimeException e) {
            return new byte[]{(byte) command, (byte) 0xFE};
        }
    }

    // ---- the engine's end ----

    /** the firmware version of the box at host:port */
    static String version(String host, int port) throws IOException {
        try (Socket s = open(host, port)) {
            byte[] reply = ask(s, new byte[]{0x50, 0, 0});
            return new String(reply, 3, reply.length - 3, StandardCharsets.US_ASCII);
        }
    }

    /** writes this firmware to the box block by block, telling the percentage done; the version the box then runs */
    static String update(String host, int port, byte[] firmware, IntConsumer progress) throws IOException {
        if (firmware == null || firmware.length == 0) throw new IOException("no firmware");
        try (Socket s = open(host, port)) {
            for (int done = 0; done < firmware.length; ) {
                int n = Math.min(BLOCK, firmware.length - done);
                byte[] block = ByteBuffer.allocate(5 + n).put((byte) 0x51).putInt(done).put(firmware, done, n).array();
                if (ask(s, block)[1] != 0) throw new IOException("the box refused the block at " + done);
                done += n;
                progress.accept((int) (done * 100L / firmware.length));
            }
            CRC32 crc = new CRC32();
            crc.update(firmware);
            byte[] reply = ask(s, ByteBuffer.allocate(9).put((byte) 0x52).putInt(firmware.length).putInt((int) crc.getValue()).array());
            if (reply[1] != 0) throw new IOException("the box refused the firmware (" + reply[1] + ")");
            return new String(reply, 2, reply.length - 2, StandardCharsets.US_ASCII);
        }
    }

    private static Socket open(String host, int port) throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), 3000);
        s.setSoTimeout(10000);
        return s;
    }

    private static byte[] ask(Socket s, byte[] body) throws IOException {
        s.getOutputStream().write(frame(body));
        s.getOutputStream().flush();
        byte[] reply = readFrame(new DataInputStream(s.getInputStream()));
        if (reply.length < 2 || reply[0] != body[0]) throw new IOException("no answer from the box");
        return reply;
    }

    // ---- frames ----

    private static byte[] frame(byte[] body) {
        return ByteBuffer.allocate(body.length + 4).put((byte) 0xAA).putShort((short) body.length).put(body).put((byte) 0x55).array();
    }

    private static byte[] readFrame(DataInputStream in) throws IOException {
        int head;
        while ((head = in.read()) != 0xAA) {
            if (head < 0) throw new EOFException();
        }
        byte[] body = new byte[in.readUnsignedShort()];
        in.readFully(body);
        if (in.read() != 0x55 || body.length == 0) throw new IOException("bad frame");
        return body;
    }

    private static String text(ByteBuffer b) {
        byte[] t = new byte[b.get() & 0xff];
        b.get(t);
        return new String(t, StandardCharsets.UTF_8);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static int indexOf(byte[] data, byte value) {
        for (int i = 0; i < data.length; i++) if (data[i] == value) return i;
        return -1;
    }
}
