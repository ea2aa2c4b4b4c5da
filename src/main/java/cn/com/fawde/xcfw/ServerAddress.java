package cn.com.fawde.xcfw;

/**
 * The one setting for every fixed server address in the code: the system property {@code app.server}
 * ({@code host:port}). Unset, each address stays as the code writes it; set, the address keeps its path and
 * query but goes to that host and port over plain http (ws for WebSocket addresses).
 */
public final class ServerAddress {
    public static final String PROPERTY = "app.server";

    private ServerAddress() {
    }

    public static String of(String address) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || address == null) {
            return address;
        }
        int host = address.indexOf("://");
        int path = address.indexOf('/', host < 0 ? 0 : host + 3);
        String rest = path < 0 ? "" : address.substring(path);
        return (address.startsWith("ws") ? "ws://" : "http://") + server + rest;
    }

    /**
     * A device that the code reaches by its address on the local network (the OBD box): the setting's host when it
     * is set, else that address.
     */
    public static String host(String address) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return address;
        }
        int port = server.lastIndexOf(':');
        return port < 0 ? server : server.substring(0, port);
    }
}
