package com.cy.obdproject.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cy.obdproject.app.MyApp;
import com.cy.obdproject.base.BaseActivity;
import com.cy.obdproject.tools.SPTools;
import com.cy.obdproject.url.Urls;
import com.lorvero.iDSE_public.InitClass;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.com.fawde.xcfw.ServerAddress;
import standin.StandInServer;

/**
 * The OBD tests' set-up (a rule): the stand-in server, and the app state that start-up and login leave (WelcomeActivity's
 * server addresses and engine with the served script, the device ids, the user), joined as the app joins them.
 */
final class ObdRig extends ExternalResource {
    static final String SCRIPT = "202501010001_iDSE_script.txt";
    static StandInServer server;

    @Override
    protected void before() throws Exception {
        server = StandInServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.address());
        Urls.shengchan_url = ServerAddress.of("http://server.example:55555/handlers/eolpf.ashx?command=");
        Urls.base_url = "http://" + server.address() + "/obd/api/";
        Application app = RuntimeEnvironment.getApplication();
        SPTools.INSTANCE.put(app, "guid", "00000000-0000-0000-0000-000000000000");
        SPTools.INSTANCE.put(app, "sCode", "SIM0001");
        SPTools.INSTANCE.put(app, "carName", "SIM_ECM");
        SPTools.INSTANCE.put(app, "userType", 0);
        SPTools.INSTANCE.put(app, "userId", "10000000000");
        InitClass.setPath(MyApp.getAppFilePath());
        InitClass engine = new InitClass(app);
        Files.copy(new File("stubs/server/files/obd/" + SCRIPT).toPath(), new File(InitClass.pathLiucheng, SCRIPT).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        engine.SetDispathCallBack(data -> {
            try {
                Activity target = MyApp.getInstance().getTargetActivity(new JSONObject(data).getString("FUCID"));
                if (target != null) ((BaseActivity) target).setData(data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }, new String[1]);
        engine.Init("{\"scriptName\":\"" + SCRIPT + "\"}", new String[1]);
        MyApp.getInstance().publicUnit = engine;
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
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
