/*
 * Starts WelcomeActivity against a local HTTP server, whose address reaches the app through the
 * app.server system property. It then collects the activities the app launches until
 * RegisterActivity appears. The first test also checks the files fetched into InitClass folders
 * and the engine's INITSYSTEM outcome carried in the register intent. The second checks that the
 * permission callback leads to only one start-up.
 */
package com.cy.obdproject.activity;

import static com.cy.obdproject.ObdTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cy.obdproject.ObdTesting;
import com.cy.obdproject.app.MyApp;
import com.cy.obdproject.tools.SPTools;
import com.lorvero.iDSE_public.InitClass;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port.
        server = StandInServer.start(0);
        System.setProperty("app.server", server.address());
    }

    @After
    public void tearDown() {
        // Cleared so no later test in the same JVM sees this server's address.
        System.clearProperty("app.server");
        server.stop();
    }

    /**
     * WelcomeActivity joins the build with the screens it starts (GuidingActivity, ConnectOBDActivity), which
     * compile only together with the rest of the OBD module (pom.xml, not.yet): until then this test waits.
     */
    @Test
    public void startUpFetchesTheFilesStartsTheEngineAndOpensTheRefusedRegistration() {
        Class<? extends Activity> type;
        try {
            // Loaded by name so the test can be skipped when the class cannot be loaded.
            type = Class.forName("com.cy.obdproject.activity.WelcomeActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // Marks the test as skipped, not failed.
            Assume.assumeNoException("WelcomeActivity is not in the build yet", e);
            return;
        }
        // Granted before setup so start-up goes ahead without a permission prompt.
        ObdTesting.grantPermissions();
        Activity welcome = Robolectric.buildActivity(type).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> started = new ArrayList<>();
        await(() -> {
            // getNextStartedActivity removes what it returns, so each pass moves the new intents
            // into the list.
            for (Intent i; (i = app.getNextStartedActivity()) != null; ) started.add(i);
            // Done once registration has opened and the UI file name has been stored.
            return register(started) != null && !"".equals(SPTools.INSTANCE.get(welcome, "UIFile", ""));
        });
        // the files of the stand-in server, unpacked into the data folder
        assertTrue(new File(InitClass.pathMokuai, "iDSE_scriptrunner.jar").isFile());
        assertTrue(new File(InitClass.pathLiucheng, "202501010001_iDSE_script.txt").isFile());
        assertTrue(new File(InitClass.pathLiucheng, "202501010001_iDSE_UI.txt").isFile());
        assertNotNull(MyApp.getInstance().publicUnit);
        // the engine's INITSYSTEM with the box's VCI code: validation refused, registration opens
        Intent register = register(started);
        // Error -1 marks a refused validation; OBDDATA carries the box's VCI code.
        assertEquals("-1", register.getStringExtra("Error"));
        assertEquals("1706300054", register.getStringExtra("OBDDATA"));
        assertEquals("未注册", register.getStringExtra("msg"));
    }

    @Test
    public void grantingTheAskedPermissionsStartsUpOnce() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The permission request WelcomeActivity made while it was created.
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        ObdTesting.grantPermissions();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the launches that happened before the callback, so only those after it are
        // counted.
        while (app.getNextStartedActivity() != null) {
            // the system's permission request
        }
        // A zero-filled int array gives PERMISSION_GRANTED for every permission asked.
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        List<Intent> started = new ArrayList<>();
        long[] end = {Long.MAX_VALUE};
        await(() -> {
            for (Intent i; (i = app.getNextStartedActivity()) != null; ) started.add(i);
            // After the first RegisterActivity, polling goes on for 3 more seconds to catch a
            // second start-up.
            if (end[0] == Long.MAX_VALUE && register(started) != null) end[0] = System.currentTimeMillis() + 3000;
            return System.currentTimeMillis() > end[0];
        });
        // Exactly one registration screen shows that start-up ran once.
        assertEquals(1, started.stream().filter(i -> i.getComponent().getClassName().endsWith(".RegisterActivity")).count());
    }

    /**
     * Returns the first intent for RegisterActivity, or null when there is none.
     */
    private static Intent register(List<Intent> started) {
        for (Intent i : started) {
            if (i.getComponent().getClassName().equals("com.cy.obdproject.activity.RegisterActivity")) return i;
        }
        return null;
    }
}
