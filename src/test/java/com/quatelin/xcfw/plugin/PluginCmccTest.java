/*
 * Drives PluginCmcc the way the host does, calling its methods with a Page and a JSONArray of
 * arguments and reading each asynchronous answer as callback text from page.next(). Each test gets
 * a fresh StandInServer, whose address is set in the app.server system property, and a Robolectric
 * activity whose phone has a line number and granted phone-state permissions. Synchronous methods
 * return their value directly as JavaScript text. Asynchronous ones answer with callback(id,
 * status, payload, false), where the tests pair status 1 with success and 2 with failure.
 */
package com.quatelin.xcfw.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.NullTextToast;
import start.PluginExample.Page;
import standin.StandInServer;

/** PluginCmcc driven as the DCloud host drives it (see start.PluginExample). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullTextToast.class)
public class PluginCmccTest {
    private StandInServer server;
    private Page page;
    private PluginCmcc plugin;
    private TelephonyManager phone;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; its address is put in app.server before
        // onStart runs, and tearDown clears it again.
        server = StandInServer.start(0);
        System.setProperty("app.server", server.address());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both permissions are granted up front so the calls below proceed without a prompt; the
        // denial test withdraws READ_PHONE_STATE itself.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // This line number is what the pre-fetch test later expects to see masked as 139****5678.
        shadowOf(phone).setLine1Number("13912345678");
        page = new Page(activity);
        plugin = new PluginCmcc();
        // onStart gets no extra state and an empty argument array; idling the main looper runs
        // whatever it posted before any test begins.
        plugin.onStart(activity, null, new String[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.server");
    }

    /**
     * By the tests' usage the first element is the callback id, left empty for synchronous calls.
     */
    private static JSONArray args(String json) throws Exception {
        return new JSONArray(json);
    }

    @Test
    public void toastShowsTheTextAndNothingForAnEmptyOne() throws Exception {
        // The second argument is the toast text; an empty text must show no toast, so the count
        // stays at 1.
        plugin.PluginShowToaseSync(page, args("[\"\",\"保存成功\"]"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        plugin.PluginShowToaseSync(page, args("[\"\",\"\"]"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void sdkVersionIsReturnedAsAJavaScriptString() throws Exception {
        // The value comes back quoted, as a JavaScript string literal, not as bare text.
        assertEquals("\"stand-in-1.0\"", plugin.PluginSdkVersionFunctionSync(page, args("[\"\"]")));
    }

    @Test
    public void networkInfoTellsTheNetworkTypeAndOperator() throws Exception {
        // With this SIM operator set, the expected answer is networkType 1 and operatorType 2.
        shadowOf(phone).setSimOperator("46001");
        plugin.PluginNetworkInfoFunction(page, args("[\"n1\"]"));
        assertEquals("callback(\"n1\", 1, {\"networkType\":\"1\",\"operatorType\":\"2\"}, false)", page.next());
    }

    @Test
    public void networkInfoAnswersAnErrorWhenTheUserDeniesThePhonePermission() throws Exception {
        Activity activity = page.getActivity();
        // Denying the permission with a rationale makes the permission library start its
        // BridgeActivity. The loop polls for that intent for up to 100 times 50 ms, five seconds,
        // since it may be started asynchronously.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        plugin.PluginNetworkInfoFunction(page, args("[\"n2\"]"));
        Intent ask = null;
        for (int i = 0; i < 100 && ask == null; i++, Thread.sleep(50)) ask = shadowOf(activity).getNextStartedActivity();
        // The bridge activity is built from that intent and answered with a denial using its own
        // request code. The plugin is then expected to call back with status 2 and 权限被拒绝.
        Activity dialog = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        int code = shadowOf(dialog).getLastRequestedPermission().requestCode;
        dialog.onRequestPermissionsResult(code, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("callback(\"n2\", 2, \"权限被拒绝\", false)", page.next());
    }

    @Test
    public void phoneNumberPreFetchGivesTheMaskedNumber() throws Exception {
        plugin.PluginGetPhoneNumberFunction(page, args("[\"p1\"]"));
        String callback = page.next();
        // Only the prefix and the masked number are checked: the first three and last four digits
        // of 13912345678 are kept and the middle four become asterisks.
        assertTrue(callback, callback.startsWith("callback(\"p1\", 1, ") && callback.contains("\"securityphone\":\"139****5678\""));
    }

    @Test
    public void loginPostsTheTokenWithTheInitValuesAndReturnsTheServersAnswer() throws Exception {
        // After the empty id, init takes the imei, language, version and push id; the login answer
        // is expected to echo all four, so they were posted with the token.
        plugin.PluginInitSync(page, args("[\"\",\"IMEI-7\",\"en\",\"2.1\",\"push-9\"]"));
        plugin.PluginLoginAuthFunction(page, args("[\"l1\"]"));
        String callback = page.next();
        assertTrue(callback, callback.startsWith("callback(\"l1\", 1, {\"status\":\"Y\""));
        assertTrue(callback, callback.contains("\"imei\":\"IMEI-7\",\"lang\":\"en\",\"version\":\"2.1\",\"pushCid\":\"push-9\""));
    }

    @Test
    public void loginFailsWhenTheSdkOrTheServerFails() throws Exception {
        // With no SIM the SDK step is expected to fail with result code 300002. With the SIM ready
        // but the server stopped, the failure comes from the post and carries a string payload.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        plugin.PluginLoginAuthFunction(page, args("[\"l2\"]"));
        assertTrue(page.next().startsWith("callback(\"l2\", 2, {\"resultCode\":\"300002\""));

        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        server.stop();
        plugin.PluginLoginAuthFunction(page, args("[\"l3\"]"));
        assertTrue(page.next().startsWith("callback(\"l3\", 2, \""));
    }

    @Test
    public void clearingThePreFetchMakesTheNextLoginFail() throws Exception {
        // Deleting the pre-fetched data and closing the auth page leave the next login without it,
        // expected to fail with result code 300003.
        plugin.PluginDelectScripFunctionSync(page, args("[\"\"]"));
        plugin.PluginCloseLoginAuthPageFunctionSync(page, args("[\"\"]"));
        plugin.PluginLoginAuthFunction(page, args("[\"l4\"]"));
        assertTrue(page.next().startsWith("callback(\"l4\", 2, {\"resultCode\":\"300003\""));
    }
}
