/*
 * Runs the EIN application flow against a StandInServer started once for the class. Its address
 * goes into the system property app.server before the tests and is removed after them. The test
 * applies through the detail screen and takes the application number from the confirmation dialog.
 * It approves the application with an HTTP request to the server's review path, then downloads and
 * writes the EIN from the list row and reads it back with baseInfo.
 */
package com.cy.obdproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.obdproject.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** EIN: the list of applications, applying for one, the back office's review, writing the approved EIN */
@RunWith(RobolectricTestRunner.class)
public class EinWriteTest extends DiagnosisTesting {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class; stopServer stops it and clears the property.
        server = StandInServer.start(0);
        System.setProperty("app.server", server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("app.server");
    }

    @Test
    public void applyForAndWriteAnEin() throws Exception {
        EINWriteActivity list = open(EINWriteActivity.class, extras("code", "SIM_WRITE_EIN_CODE,", "title", "EIN写入"));
        // Waits for the adapter itself, because count returns 0 both before the list loads and for
        // an empty list.
        await(() -> rows(list) != null);
        assertEquals(0, count(list));

        click(list, R.id.btn_write);
        EINWriteDetailActivity apply = follow(list, EINWriteDetailActivity.class);
        LinearLayout reasons = apply.findViewById(R.id.checkboxlayout);
        assertEquals(4, reasons.getChildCount());
        type(apply, R.id.et1, "AB123456");
        click(apply, R.id.btn_submit);
        // Submitting with no reason ticked is refused with this toast.
        awaitToast("原因不可为空");
        reasons.getChildAt(1).performClick();
        click(apply, R.id.btn_submit);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        Matcher number = Pattern.compile("本次申请单号：(IE\\d+)")
                .matcher(((TextView) done.findViewById(android.R.id.message)).getText());
        // The application number comes from the dialog's message and is used in the review request
        // below.
        assertTrue(number.find());
        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(apply::isFinishing);

        click(list, R.id.tv_refresh);
        await(() -> count(list) == 1 && list.findViewById(R.id.tv_refresh).isEnabled());
        assertEquals("未审核", rowText(list, 0, R.id.tv_state));

        // the back office approves the application: it can now be written
        HttpURLConnection review = (HttpURLConnection) new URL("http://" + server.address()
                + "/obd/admin/reviewInputEIN?IECode=" + number.group(1) + "&pass=1").openConnection();
        // getResponseCode sends the request; 200 means the server accepted the approval.
        assertEquals(200, review.getResponseCode());
        click(list, R.id.tv_refresh);
        await(() -> "已审核".equals(rowText(list, 0, R.id.tv_state)));

        rows(list).getView(0, null, null).findViewById(R.id.btn_download).performClick();
        awaitToast("写入EIN成功");
        await(() -> "已下载".equals(rowText(list, 0, R.id.tv_state)));
        // The typed "AB123456" is left-padded with nine zeros to 17 characters.
        assertTrue(baseInfo().contains("发动机编号(EIN)=000000000AB123456  \n"));
    }
}
