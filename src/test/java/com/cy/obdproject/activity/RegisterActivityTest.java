package com.cy.obdproject.activity;

import static com.cy.obdproject.ObdTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.obdproject.ObdTesting;
import com.cy.obdproject.R;
import com.cy.obdproject.tools.SPTools;
import com.cy.obdproject.tools.XmlTools;
import com.cy.obdproject.url.Urls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.StandInServer;

/** registration and approval status, behind the licence check: started directly, as WelcomeActivity starts them */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A free port is picked by the system, so the URLs are built from the server's reported
        // address.
        server = StandInServer.start(0);
        // Permissions are granted before any activity asks for them.
        ObdTesting.grantPermissions();
        // what WelcomeActivity takes from get_host and ReqGetRemoteServerInfoEx
        Urls.master_s_url = "http://" + server.address() + "/obd/reg";
        // The XML reply to the server-info request is parsed into a map of its element values.
        Map<String, String> reg = XmlTools.parseXMLWithPull(post(Urls.master_s_url,
                "<Request><TypeName>Communication.ReqGetRemoteServerInfoEx</TypeName><ServerType>1017</ServerType></Request>"));
        // The second URL is built from the "strIP" and "nPort" values of the reply, and its type
        // from "Protocol".
        Urls.master_s_url3 = "http://" + reg.get("strIP") + ":" + reg.get("nPort");
        Urls.master_s_url3_type = reg.get("Protocol");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void formNeedsTheFourFields() {
        RegisterActivity activity = open("-1", "1706300001");
        // The two arrays run in parallel: each field with the message that names it when it is
        // empty.
        int[] fields = {R.id.et2, R.id.et3, R.id.et4, R.id.et5};
        int[] messages = {R.string.a_fwzmcbnwk, R.string.a_fwzdmbnwk, R.string.a_lxrbnwk, R.string.a_lxfsbnwk};
        // Each pass clicks submit with only the earlier fields filled: first all are empty and the
        // first message shows, then the first field is set and the second message shows, and so on
        // to the fourth.
        for (int i = 0; i < fields.length; i++) {
            activity.findViewById(R.id.btn_submit).performClick();
            assertEquals(activity.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            ((EditText) activity.findViewById(fields[i])).setText("x");
        }
    }

    @Test
    public void registrationIsSentAndRefused() {
        RegisterActivity activity = open("-1", "1706300002");
        type(activity, R.id.et2, "锡柴服务站");
        type(activity, R.id.et3, "XC001");
        type(activity, R.id.et4, "张工");
        type(activity, R.id.et5, "13800000000");
        activity.findViewById(R.id.btn_submit).performClick();
        // The refusal comes from the server, so the test waits for its toast.
        await(() -> "设备 1706300002 的注册申请被拒绝".equals(ShadowToast.getTextOfLatestToast()));
        // A refused registration stores no "guid" and starts no screen.
        assertEquals("", SPTools.INSTANCE.get(activity, "guid", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refreshOfAPendingDeviceShowsTheRefusal() {
        RegisterActivity activity = open("-2", "1706300003");
        // The refresh asks the server for the device's status.
        activity.findViewById(R.id.btn_sx).performClick();
        // the device is not registered: the screen turns into the registration form
        await(() -> activity.findViewById(R.id.ll_info).getVisibility() == View.GONE);
        // The title switches to the registration one as the info block is hidden.
        assertEquals(activity.getString(R.string.a_zc), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Builds the screen as WelcomeActivity would start it, with the error value and the device
     * number as extras.
     */
    private static RegisterActivity open(String error, String vci) {
        Intent intent = new Intent().putExtra("Error", error).putExtra("OBDDATA", vci);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Sends the body and returns the whole reply as UTF-8 text; both streams are closed by the try
     * blocks.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
