package com.cy.obdproject.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.cy.obdproject.constant.Constant;
import com.cy.obdproject.url.Urls;
import com.lorvero.iDSE_scriptrunner.ObdBox;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.com.fawde.xcfw.ServerAddress;
import standin.StandInServer;

/**
 * The box-connection tests' set-up: the stand-in server and the OBD box on this machine, and what start-up leaves
 * (the back end's address, the engine running the served script, as WelcomeActivity starts it).
 */
final class BoxTesting {
    static final File SCRIPT = new File("stubs/server/files/obd/202501010001_iDSE_script.txt");
    static StandInServer server;
    static ObdBox box;
    private static final List<ServiceController<?>> SERVICES = new ArrayList<>();

    private BoxTesting() {
    }

    /** the stand-in server (the server setting points at it) and a box with this firmware */
    static Application start(String firmware) throws Exception {
        server = StandInServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.address());
        Application app = RuntimeEnvironment.getApplication();
        box = ObdBox.start(0, firmware);
        Constant.mDstPort = box.port();
        Urls.base_url = "http://" + server.address() + "/obd/api/";
        start.Engine.start(app, SCRIPT);
        return app;
    }

    static void stop() throws Exception {
        for (ServiceController<?> s : SERVICES) s.destroy();
        SERVICES.clear();
        box.stop();
        server.stop();
        System.clearProperty(ServerAddress.PROPERTY);
    }

    /** runs the services the app started, as the system does */
    static void runServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<?> service = Robolectric.buildService(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create();
            service.startCommand(0, 1);
            SERVICES.add(service);
        }
    }

    /** the activity of this type that the screen started last (null if none) */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(type.getName()) ? intent : null;
    }

    /** lets the main looper, its clock going on with the time, and the app's threads run until the condition holds */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
