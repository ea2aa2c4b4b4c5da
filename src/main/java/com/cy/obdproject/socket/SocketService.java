/*
 * Keeps one background TCP link to the box at Constant.mDstName and mDstPort, reading and
 * discarding whatever arrives, so isConnected tells whether that link is up. Each start launches a
 * reader thread only if none is alive. onDestroy closes the socket, which ends that thread's
 * blocking read.
 */
package com.cy.obdproject.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cy.obdproject.constant.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 与OBD盒子（Constant.mDstName:Constant.mDstPort）保持的TCP连接，页面据此判断盒子是否在线
 */
public class SocketService extends Service {
    public static SocketService intance;
    /** 主页面最近一次看到的连接状态 */
    public static boolean isConnected = false;

    /**
     * Set only after connect succeeds and cleared when the link ends, so isConnected does not see
     * a socket that is still connecting.
     */
    private volatile Socket socket;
    private Thread thread;

    public static SocketService getIntance() {
        return intance;
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        intance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (thread == null || !thread.isAlive()) {
            // The address is read once per thread start, so a later change to Constant applies
            // only after the current link has ended and the service is started again.
            final String host = Constant.mDstName;
            final int port = Constant.mDstPort;
            thread = new Thread(() -> keepLink(host, port), "SocketService");
            thread.start();
        }
        // If the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    /** 连接盒子并一直读到连接断开 */
    private void keepLink(String host, int port) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), 10000);
            socket = s;
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[1024];
            while (in.read(buffer) >= 0) {
                // 盒子主动发来的数据不需处理
            }
        } catch (IOException e) {
            Log.e("SocketService", "OBD连接断开：" + e.getMessage());
        } finally {
            socket = null;
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        // Cleared only if it still points here, so a newer instance is not wiped.
        if (intance == this) intance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
