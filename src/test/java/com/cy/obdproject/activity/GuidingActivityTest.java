/*
 * Drives GuidingActivity under Robolectric against a simulated box whose firmware version each
 * test picks, with the phone joining the box's wifi to set the guide going. Each test starts the
 * box first, then builds the activity, then polls with until() for the screen or dialog the guide
 * produces, since that result is not there right after the join. Versions 4.1.08 and 5.0.00 lead
 * to ConnectOBDActivity once the box's hotspot is set, while 4.1.07 gets an update prompt that
 * leads to OBDUpdateActivity instead. The box is stopped after every test.
 */
package com.cy.obdproject.activity;

import static com.cy.obdproject.activity.BoxTesting.started;
import static com.cy.obdproject.activity.BoxTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cy.obdproject.R;
import com.cy.obdproject.tools.SPTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class GuidingActivityTest {

    @After
    public void tearDown() throws Exception {
        // Stops the simulated box so the next test can start one with its own version.
        BoxTesting.stop();
    }

    @Test
    public void onTheBoxWifiTheGuideSwitchesTheBoxToTheHotspotAndGoesOnToConnect() throws Exception {
        Application app = BoxTesting.start("4.1.08");
        // The "sourceName" extra of 0 is what makes the started ConnectOBDActivity carry
        // "isFinished" true, as checked below.
        GuidingActivity guide = Robolectric.buildActivity(GuidingActivity.class, new Intent().putExtra("sourceName", 0)).setup().get();
        // Joining a network with this name is the event the guide listens for through the
        // connectivity broadcast.
        Phone.joinWifi(app, "QM-0012345");
        until(() -> started(guide, ConnectOBDActivity.class) != null);
        // The box's wifi setting reads "qmzdy" only after the guide has switched it.
        assertEquals("qmzdy", BoxTesting.box.wifi());
        assertEquals("切换成功！！！", ShadowToast.getTextOfLatestToast());
        assertTrue(started(guide, ConnectOBDActivity.class).getBooleanExtra("isFinished", false));
        // The first-open flag is stored as false, with true as the default, so the guide is marked
        // as passed.
        assertFalse((Boolean) SPTools.INSTANCE.get(app, "isFirstOpenTag", true));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aBoxWithOldFirmwareIsSentToTheUpdateFirst() throws Exception {
        // 4.1.07 sits below 4.1.08, which passes, so this box is held back for an update.
        Application app = BoxTesting.start("4.1.07");
        GuidingActivity guide = Robolectric.buildActivity(GuidingActivity.class).setup().get();
        Phone.joinWifi(app, "QM-0012345");
        until(() -> ShadowDialog.getLatestDialog() != null);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_obd_updata), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting the prompt is what starts the update screen; the guide waits on the user
        // before that.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> started(guide, OBDUpdateActivity.class) != null);
        Intent update = started(guide, OBDUpdateActivity.class);
        assertEquals("GuidingActivity", update.getStringExtra("from"));
        // The box's hotspot was never set, because the guide goes to the update before switching
        // it.
        assertEquals("", BoxTesting.box.wifi());
    }

    @Test
    public void theUpdateIsStillOfferedWhenTheUserLeftAndCameBack() throws Exception {
        Application app = BoxTesting.start("4.1.07");
        ActivityController<GuidingActivity> controller = Robolectric.buildActivity(GuidingActivity.class).setup();
        Phone.joinWifi(app, "QM-0012345");
        until(() -> ShadowDialog.getLatestDialog() != null);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // A full leave-and-return cycle while the prompt is up, to check that the dialog's button
        // still starts the update afterwards.
        controller.pause().stop().restart().resume();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> started(controller.get(), OBDUpdateActivity.class) != null);
    }

    @Test
    public void aNewerMajorFirmwareNeedsNoUpdate() throws Exception {
        // 5.0.00 has lower later fields than 4.1.08 yet needs no update, so the higher first field
        // alone decides.
        Application app = BoxTesting.start("5.0.00");
        GuidingActivity guide = Robolectric.buildActivity(GuidingActivity.class).setup().get();
        Phone.joinWifi(app, "QM-0012345");
        until(() -> started(guide, ConnectOBDActivity.class) != null);
        assertEquals("qmzdy", BoxTesting.box.wifi());
    }

    @Test
    public void pausedAndResumedTheGuideStopsListeningToTheWifiWhenStopped() throws Exception {
        Application app = BoxTesting.start("4.1.08");
        Robolectric.buildActivity(GuidingActivity.class).setup().pause().resume().pause().stop();
        // After the pause-resume pair and the final stop, no receiver for connectivity changes may
        // remain registered with the application.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }
}
