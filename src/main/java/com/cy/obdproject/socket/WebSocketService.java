/*
 * Owns the single remote-assist WebSocket client, created on the first start with the stored
 * userId, and queues outgoing messages until the connection opens. Incoming messages are parsed
 * and handled on the main thread. C and K update the static session flags and the stored partner
 * id, and every control code is then passed to AssistListener pages. Session content is replayed
 * onto matching open pages. BaseActivity reads the flags and sends through sendMsg, and a socket
 * close ends the session.
 */
package com.cy.obdproject.socket;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cy.obdproject.app.MyApp;
import com.cy.obdproject.base.BaseActivity;
import com.cy.obdproject.bean.WebSocketBean;
import com.cy.obdproject.tools.SPTools;
import com.cy.obdproject.url.Urls;
import com.google.gson.Gson;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 远程协助的 WebSocket 连接（Urls.ws_url，以 uid 登记）。消息为 WebSocketBean {s 发送者, r 接收者, c 内容}，
 * r 为空时服务器转给其他所有连接。c 为：
 * "Q" 用户请求协助，"A" 专家应答，"C" 用户选定应答的专家（会话开始），"K" 结束会话；
 * 会话中为对方页面的操作 "页面名,值"（在同名页面上执行 doMethod）或引擎消息 JSON（按 FUCID 交给页面的 setData）。
 */
public class WebSocketService extends Service {
    public static WebSocketService intance;
    /** 心跳间隔 ms */
    public static long spaceTime = 30 * 1000;
    /** 超时 ms */
    public static long outTime = 60 * 1000;
    /** 本机为用户端，正与专家（SP zforUid）协助 */
    public static boolean userConnected = false;
    /** 本机为专家端，正协助用户（SP zforUid） */
    public static boolean professionalConnected = false;
    /** 正在执行对方的操作：此时页面不再把操作发回对方 */
    public static boolean replaying = false;

    /**
     * 协助列表页面：收到请求、应答和会话的开始与结束
     */
    public interface AssistListener {
        void onAssist(WebSocketBean bean);
    }

    private WebSocketClient client;
    private final List<String> pending = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        intance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created once, so later starts reuse the client; the uid is fixed at creation, so a later
        // change of the stored userId does not reach it.
        if (client == null) {
            String uid = String.valueOf(SPTools.INSTANCE.get(this, "userId", ""));
            client = new WebSocketClient(URI.create(Urls.ws_url + "?uid=" + uid)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    // Takes the same lock as sendMsg, so queuing and draining never interleave,
                    // and queued messages go out in the order they were added.
                    synchronized (pending) {
                        for (String msg : pending) send(msg);
                        pending.clear();
                    }
                }

                @Override
                public void onMessage(final String message) {
                    // Client callbacks run on the socket thread; posting keeps receive, the
                    // session flags and the page calls on the main thread.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            receive(new Gson().fromJson(message, WebSocketBean.class));
                        }
                    });
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any close, local or remote, clears both session flags and the stored
                            // partner id.
                            endSession();
                        }
                    });
                }

                @Override
                public void onError(Exception ex) {
                    ex.printStackTrace();
                }
            };
            // outTime is in ms while the library takes seconds, so 60000 becomes 60; anything
            // under 1000 is raised to 1.
            client.setConnectionLostTimeout((int) Math.max(1, outTime / 1000));
            client.connect();
        }
        // 启动时带来的消息（协助请求）
        if (intent != null && intent.hasExtra("msg")) sendMsg(intent.getStringExtra("msg"));
        return START_STICKY;
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    /**
     * 发送；连接未建立时先保存，连上后发出
     */
    public void sendMsg(String msg) {
        synchronized (pending) {
            if (isConnected()) client.send(msg);
            else pending.add(msg);
        }
    }

    private void receive(WebSocketBean bean) {
        // A null content becomes empty, which falls to the default branch and is ignored there.
        String c = bean.getC() == null ? "" : bean.getC();
        // Snapshot of open pages, so changes to the list while pages handle a message do not
        // affect the loops below.
        List<Activity> activities = new ArrayList<>(MyApp.getInstance().getActivityList());
        switch (c) {
            case "C":
                // Received by the expert when the user picks it; the sender becomes the stored
                // partner.
                professionalConnected = true;
                SPTools.INSTANCE.put(this, "zforUid", bean.getS());
                break;
            case "K":
                endSession();
                break;
            case "Q":
            case "A":
                break;
            default:
                if (c.startsWith("{")) {
                    Activity target;
                    try {
                        target = MyApp.getInstance().getTargetActivity(new JSONObject(c).optString("FUCID"));
                    } catch (JSONException e) {
                        // A message that is not valid JSON is dropped.
                        return;
                    }
                    if (target instanceof BaseActivity) ((BaseActivity) target).setData(c);
                } else if (c.indexOf(',') > 0) {
                    // The page name is the text before the first comma and the value is everything
                    // after it, e.g. "MainActivity,btn_start" calls doMethod("btn_start") on every
                    // open MainActivity; a leading comma or no comma is ignored.
                    String page = c.substring(0, c.indexOf(','));
                    for (Activity a : activities) {
                        if (a.getLocalClassName().equals(page) && a instanceof BaseActivity.ClickMethoListener) {
                            // Raised only for the replayed call and reset in finally, so an
                            // exception in doMethod cannot leave pages muted.
                            replaying = true;
                            try {
                                ((BaseActivity.ClickMethoListener) a).doMethod(c.substring(c.indexOf(',') + 1));
                            } finally {
                                replaying = false;
                            }
                        }
                    }
                }
                // Session content stops here, so AssistListener pages see only control codes.
                return;
        }
        for (Activity a : activities) {
            if (a instanceof AssistListener) ((AssistListener) a).onAssist(bean);
        }
    }

    private void endSession() {
        userConnected = false;
        professionalConnected = false;
        SPTools.INSTANCE.put(this, "zforUid", "");
    }

    @Override
    public void onDestroy() {
        if (client != null) client.close();
        endSession();
        intance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
