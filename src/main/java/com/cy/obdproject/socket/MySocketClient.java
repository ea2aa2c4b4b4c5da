/*
 * Connects to the box over TCP and hands each received chunk to the listener as hex text on the
 * thread running connect, until the stream ends. send and disconnect may run on other threads.
 * They share only the volatile socket, which is set after a successful connect and cleared by
 * disconnect.
 */
package com.cy.obdproject.socket;

import com.cy.obdproject.tools.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * 手机连上盒子自身WIFI后与盒子的TCP连接；收到的数据以大写十六进制文本交给监听（在连接的线程上）
 */
public class MySocketClient {

    public interface ConnectLinstener {
        void onConnect();

        void onConnectFalid(String message);

        void onReceiveData(String data);
    }

    private final String host;
    private final int port;
    private ConnectLinstener linstener;
    private volatile Socket socket;

    public MySocketClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setOnConnectLinstener(ConnectLinstener linstener) {
        this.linstener = linstener;
    }

    /**
     * 连接并一直读到连接断开，须在子线程调用
     */
    public void connect() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), 10000);
        } catch (IOException e) {
            if (linstener != null) linstener.onConnectFalid("连接设备失败：" + e.getMessage());
            return;
        }
        socket = s;
        if (linstener != null) linstener.onConnect();
        try {
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Each chunk holds only the n bytes just read, so leftovers from an earlier, longer
            // read are not sent again.
            while ((n = in.read(buffer)) > 0) {
                if (linstener != null) linstener.onReceiveData(StringTools.byte2hex(Arrays.copyOf(buffer, n)));
            }
        } catch (IOException e) {
            // 连接已关闭
        } finally {
            disconnect();
        }
    }

    public void send(byte[] data) {
        // Local copy, so a concurrent disconnect cannot null the field between the check and the
        // write.
        Socket s = socket;
        if (s == null) return;
        try {
            s.getOutputStream().write(data);
            s.getOutputStream().flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        Socket s = socket;
        // Cleared before closing so later send and disconnect calls do nothing; closing also
        // unblocks a read pending in connect.
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
