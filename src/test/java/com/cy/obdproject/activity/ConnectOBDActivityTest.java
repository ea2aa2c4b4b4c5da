/*
 * Runs ConnectOBDActivity against an OBD box and a server on this machine set up by BoxTesting;
 * each test starts them with a chosen firmware string, and tearDown stops them. The connect helper
 * presses the hot-spot button, waits for the app to request a service and runs it by hand. The
 * tests then wait until the menu or the update screen is started, or they check that a joined
 * Wi-Fi network stops the flow at a dialog.
 */
package com.cy.obdproject.activity;

import static com.cy.obdproject.activity.BoxTesting.started;
import static com.cy.obdproject.activity.BoxTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.constant.Constant;
import com.cy.obdproject.socket.SocketService;
import com.cy.obdproject.tools.SPTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class ConnectOBDActivityTest {

    @After
    public void tearDown() throws Exception {
        // BoxTesting.stop uses the box and server set by start, so every test here calls
        // BoxTesting.start first.
        BoxTesting.stop();
    }

    /** connects over the hot-spot: the box is found, its link kept, its firmware read; the menu opens */
    private ConnectOBDActivity connect(Application app) throws Exception {
        Phone.hotspot(app, true);
        ConnectOBDActivity connect = Robolectric.buildActivity(ConnectOBDActivity.class,
                new Intent().putExtra("sourceName", 0)).setup().get();
        connect.findViewById(R.id.btn_hp).performClick();
        // the box answers the probe: the link to it is (re)started
        until(() -> shadowOf(app).peekNextStartedService() != null);
        BoxTesting.runServices();
        return connect;
    }

    @Test
    public void findsTheBoxOnTheHotspotChecksItsFirmwareAndOpensTheMenu() throws Exception {
        Application app = BoxTesting.start("4.1.20");
        ConnectOBDActivity connect = connect(app);
        until(() -> started(connect, SelectActivity.class) != null);
        assertEquals("127.0.0.1", Constant.mDstName);
        assertTrue(Constant.obdonline);
        assertEquals("127.0.0.1", SPTools.INSTANCE.get(app, "ip", ""));
        assertTrue(SocketService.getIntance().isConnected());
        // The sourceName extra of 0 given to the connect screen is passed on to the menu.
        assertEquals(0, started(connect, SelectActivity.class).getIntExtra("sourceName", -1));
        assertTrue(connect.isFinishing());
    }

    @Test
    public void aBoxWithANewerMajorVersionOpensTheMenuWithoutAnUpdate() throws Exception {
        // Only the menu start is checked here; with 4.1.0F the next test expects the update offer
        // instead.
        ConnectOBDActivity connect = connect(BoxTesting.start("5.0.00"));
        until(() -> started(connect, SelectActivity.class) != null);
    }

    @Test
    public void aBoxWithOldFirmwareIsOfferedTheUpdate() throws Exception {
        Application app = BoxTesting.start("4.1.0F");
        ConnectOBDActivity connect = connect(app);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog is the support-library AlertDialog, and BUTTON_POSITIVE comes from
        // DialogInterface, so the framework class's constant fits it too.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_obd_updata), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> started(connect, OBDUpdateActivity.class) != null);
    }

    @Test
    public void theHotspotWayAsksToTurnTheWifiOffFirst() throws Exception {
        Application app = BoxTesting.start("4.1.20");
        Phone.joinWifi(app, "Office");
        ConnectOBDActivity connect = Robolectric.buildActivity(ConnectOBDActivity.class).setup().get();
        connect.findViewById(R.id.btn_hp).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先关闭WIFI", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No service start was requested, so the app did not try to reach the box.
        assertNull(shadowOf(app).peekNextStartedService());
    }
}
