// Stand-in for the phone's Wi-Fi hot-spot as the OBD module asks it (com.config.term.TermUtils: the devices attached
// to the hot-spot, and the phone's own address on it). There is no hot-spot here: the one server setting
// (cn.com.fawde.xcfw.ServerAddress, app.server) points it at this machine, where the OBD box stand-in
// (com.lorvero.iDSE_scriptrunner.ObdBox) listens. Unset, no attached device is known, and the phone's address is
// this machine's loopback, around which the app scans.
package com.config.term;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import cn.com.fawde.xcfw.ServerAddress;

public class TermUtils {

    /** the addresses of the devices attached to the hot-spot, comma-separated ("" when none is known) */
    public static String queryConnectIp() throws IOException, InterruptedException {
        return ServerAddress.host("");
    }

    /** the phone's address on the hot-spot */
    public static InetAddress getIpAddress() throws UnknownHostException {
        return InetAddress.getByName(ServerAddress.host("127.0.0.1"));
    }
}
