/*
 * Drives OBDUpdateActivity against a simulated box: the activity reads the box's version into its
 * message view, and the start button sends firmware to the box. Each test starts the box, builds
 * the activity, waits with until() for the start button to be enabled, clicks it and then polls
 * the message log, the box's version and the stored "OBDFile" preference. The first test downloads
 * the served firmware, the second finds no newer one on the server, and the third comes from the
 * guide with a local file. The box is stopped after every test.
 */
package com.cy.obdproject.activity;

import static com.cy.obdproject.activity.BoxTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.constant.Constant;
import com.cy.obdproject.tools.SPTools;
import com.lorvero.iDSE_public.InitClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OBDUpdateActivityTest {
    /**
     * File name of the firmware that the server serves and that the tests copy from the stubs
     * folder.
     */
    private static final String FIRMWARE = "202506010001_OBDVCI.dat";

    @After
    public void tearDown() throws Exception {
        BoxTesting.stop();
    }

    /**
     * The activity's message view, read as a running log of the update's steps.
     */
    private static String log(OBDUpdateActivity update) {
        return ((TextView) update.findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void downloadsTheServedFirmwareHandsItToTheEngineAndShowsTheNewVersion() throws Exception {
        Application app = BoxTesting.start("4.1.08");
        Constant.mDstName = "127.0.0.1";
        OBDUpdateActivity update = Robolectric.buildActivity(OBDUpdateActivity.class).setup().get();
        // The update can only start once the box's current version was read and the button
        // enabled.
        until(() -> log(update).contains("软件版本号：4.1.08") && update.findViewById(R.id.btn_start).isEnabled());

        update.findViewById(R.id.btn_start).performClick();
        // Back is pressed mid-update, and the activity must not finish while the box is written.
        update.onBackPressed();
        assertFalse("no leaving while the box is updated", update.isFinishing());
        until(() -> log(update).contains("升级完成，固件版本 4.1.20"));
        assertEquals("4.1.20", BoxTesting.box.version());
        assertTrue(log(update).contains(app.getString(R.string.a_sjwjxzwc)));
        // The name of the downloaded file is remembered in the preferences, and the file lands in
        // the flashing folder.
        assertEquals(FIRMWARE, SPTools.INSTANCE.get(app, "OBDFile", ""));
        assertTrue(new File(InitClass.pathShuaxie, FIRMWARE).isFile());

        // the box starts again, then the version is read anew
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After the idle time lets the box restart, the version is read again and shows the new
        // one.
        until(() -> log(update).contains("软件版本号：4.1.20"));
    }

    @Test
    public void whenTheServerNamesNoFirmwareTheUpdateEndsAndCanBeStartedAgain() throws Exception {
        Application app = BoxTesting.start("4.1.08");
        Constant.mDstName = "127.0.0.1";
        // the phone holds the served firmware where the update looks for it: the server names none newer
        Files.copy(new File("stubs/server/files/obd", FIRMWARE).toPath(), new File(InitClass.pathLiucheng, FIRMWARE).toPath());
        // The preference and the copied file together make the local firmware count as current, so
        // the server offers nothing newer.
        SPTools.INSTANCE.put(app, "OBDFile", FIRMWARE);
        OBDUpdateActivity update = Robolectric.buildActivity(OBDUpdateActivity.class).setup().get();
        until(() -> update.findViewById(R.id.btn_start).isEnabled());
        update.findViewById(R.id.btn_start).performClick();
        // The update ends with that message and the start button is enabled again for another try.
        until(() -> log(update).contains(app.getString(R.string.a_sxwjbcz)) && update.findViewById(R.id.btn_start).isEnabled());
        assertTrue(update.findViewById(R.id.iv_back).isEnabled());
        // The box was not written.
        assertEquals("4.1.08", BoxTesting.box.version());
    }

    @Test
    public void fromTheGuideTheLocalFirmwareGoesToTheBoxOnItsOwnWifi() throws Exception {
        Application app = BoxTesting.start("4.1.07");
        // Unlike the test above, the file goes to the flashing folder, where the update sent from
        // the guide takes it without any download.
        Files.copy(new File("stubs/server/files/obd", FIRMWARE).toPath(), new File(InitClass.pathShuaxie, FIRMWARE).toPath());
        SPTools.INSTANCE.put(app, "OBDFile", FIRMWARE);
        OBDUpdateActivity update = Robolectric.buildActivity(OBDUpdateActivity.class,
                new Intent().putExtra("from", "GuidingActivity")).setup().get();
        until(() -> update.findViewById(R.id.btn_start).isEnabled());
        update.findViewById(R.id.btn_start).performClick();
        // The update ends with a dialog rather than a re-read of the version, asking the user to
        // turn off wifi.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("4.1.20", BoxTesting.box.version());
        assertEquals("请关闭WIFI", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
