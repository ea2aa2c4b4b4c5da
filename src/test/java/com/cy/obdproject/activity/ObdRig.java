package com.cy.obdproject.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cy.obdproject.tools.SPTools;
import com.cy.obdproject.url.Urls;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.com.fawde.xcfw.ServerAddress;
import standin.StandInServer;

/**
 * The OBD tests' set-up (a rule): the stand-in server, and the app state that start-up, the login and the menu leave
 * (start.Engine: server addresses, engine with the served script, device ids; the login's token and user; the ECU
 * picked), then the screens the tests open, driven as the system would.
 */
final class ObdRig extends ExternalResource {
    static StandInServer server;

    @Override
    protected void before() throws Exception {
        server = StandInServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.address());
        Application app = RuntimeEnvironment.getApplication();
        start.Engine.start(app, new File("stubs/server/files/obd/202501010001_iDSE_script.txt"));
        HttpURLConnection login = (HttpURLConnection) new URL(Urls.base_url + "auth_login").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write("{\"username\":\"10000000000\",\"pwd\":\"123456\"}".getBytes(StandardCharsets.UTF_8));
        JSONObject user = new JSONObject(new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data");
        SPTools.INSTANCE.put(app, "token", user.getString("token"));
        SPTools.INSTANCE.put(app, "userId", user.getString("userId"));
        SPTools.INSTANCE.put(app, "userType", 0);
        SPTools.INSTANCE.put(app, "carName", "SIM_ECM");
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(ServerAddress.PROPERTY);
    }

    private static final Map<Activity, ActivityController<?>> OPEN = new HashMap<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.put(controller.get(), controller);
        settle(200);
        return controller.get();
    }

    /** the user leaves the screen (back) */
    static void close(Activity activity) {
        OPEN.remove(activity).pause().stop().destroy();
    }

    /** the screen that this one started last */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " to be started, got " + intent);
        }
        return open(type, intent);
    }

    /** runs the main looper a task at a time, and lets the worker threads go on, until the condition holds (10 s at most) */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
