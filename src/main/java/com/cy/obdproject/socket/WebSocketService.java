package com.cy.obdproject.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cy.obdproject.url.Urls;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 远程协助的 WebSocket 连接（Urls.ws_url）
 */
public class WebSocketService extends Service {
    public static WebSocketService intance;
    /** 心跳间隔 ms */
    public static long spaceTime = 30 * 1000;
    /** 超时 ms */
    public static long outTime = 60 * 1000;

    private WebSocketClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        intance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (client == null) {
            client = new WebSocketClient(URI.create(Urls.ws_url)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                }

                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception ex) {
                    ex.printStackTrace();
                }
            };
            client.connect();
        }
        return START_STICKY;
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    public void sendMsg(String msg) {
        if (isConnected()) client.send(msg);
    }

    @Override
    public void onDestroy() {
        if (client != null) client.close();
        intance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
