package com.cy.obdproject.activity;

import static com.cy.obdproject.ObdTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cy.obdproject.R;
import com.cy.obdproject.tools.SPTools;
import com.cy.obdproject.url.Urls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** login to the management service, behind the licence check: started directly */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is why the address is read back from the
        // server.
        server = StandInServer.start(0);
        Urls.base_url = "http://" + server.address() + "/obd/api/"; // from get_host
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginKeepsTheTokenAndGoesOnToTheBox() {
        login("10000000000", "123456");
        // The request to the server completes later, so the test waits until the activity finishes
        // itself.
        await(() -> activity.isFinishing());
        String token = (String) SPTools.INSTANCE.get(activity, "token", "");
        // The token must be 36 characters of hex digits and dashes, the shape of a UUID string.
        assertTrue(token, token.matches("[0-9a-f-]{36}"));
        assertEquals("10000000000", SPTools.INSTANCE.get(activity, "userId", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cy.obdproject.activity.ConnectOBDActivity", next.getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        login("10000000000", "");
        // Checked right after the click without waiting, since the empty password is refused
        // before anything is sent.
        assertEquals(activity.getString(R.string.a_yhmhmmbnwk), ShadowToast.getTextOfLatestToast());
        login("10000000000", "654321");
        // The refusal comes back from the server, so the toast only shows after the reply.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is stored on a refused login and no next screen is started.
        assertEquals("", SPTools.INSTANCE.get(activity, "token", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void login(String user, String pwd) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(pwd);
        activity.findViewById(R.id.btn_login).performClick();
    }
}
