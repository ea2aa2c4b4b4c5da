package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The plug-in example (README): does the DCloud host's part for a native feature. It creates the feature named by
 * -Dplugin.feature (PluginCmcc by default), calls onStart with a real activity, then calls the feature's methods by
 * name with JSONArray arguments as the page's JavaScript passes them, and prints each return value and callback.
 * <pre>
 * mvn -q test -Dtest=PluginExample [-Dapp.server=127.0.0.1:18080]
 * </pre>
 * Without app.server it starts the stand-in server in-process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullTextToast.class)
public class PluginExample {

    /** The page: hands the activity to the feature and receives its callbacks. */
    public static class Page implements IWebview {
        public final BlockingQueue<String> callbacks = new LinkedBlockingQueue<>();
        private final Activity activity;

        public Page(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public void evalJS(String script) {
            callbacks.add(script);
        }

        /** Runs the main thread until the next callback arrives (10 s at most). */
        public String next() throws InterruptedException {
            for (int i = 0; i < 100 && callbacks.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(callbacks.isEmpty() ? 100 : 0);
            }
            return callbacks.poll(1, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void run() throws Exception {
        standin.StandInServer server = null;
        if (System.getProperty("app.server") == null) {
            server = standin.StandInServer.start(0);
            System.setProperty("app.server", server.address());
        }
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // the phone: a China Mobile SIM with its number; the user grants what the feature asks for
            shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
            shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);

            Page page = new Page(activity);
            StandardFeature feature = (StandardFeature) Class.forName(
                    System.getProperty("plugin.feature", "com.quatelin.xcfw.plugin.PluginCmcc")).newInstance();
            feature.onStart(activity, null, new String[0]);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("onStart done");

            call(feature, page, "PluginShowToaseSync", "[\"\", \"你好\"]");
            call(feature, page, "PluginShowToaseSync", "[\"\", \"\"]");
            call(feature, page, "PluginInitSync", "[\"\", \"860000000000001\", \"zh\", \"1.0.0\", \"cid-1\"]");
            call(feature, page, "PluginSdkVersionFunctionSync", "[\"\"]");
            call(feature, page, "PluginNetworkInfoFunction", "[\"cb-net\"]");
            call(feature, page, "PluginGetPhoneNumberFunction", "[\"cb-phone\"]");
            call(feature, page, "PluginLoginAuthFunction", "[\"cb-login\"]");
            call(feature, page, "PluginDelectScripFunctionSync", "[\"\"]");
            call(feature, page, "PluginCloseLoginAuthPageFunctionSync", "[\"\"]");
            call(feature, page, "PluginLoginAuthFunction", "[\"cb-login-again\"]");
        } finally {
            if (server != null) {
                server.stop();
                System.clearProperty("app.server");
            }
        }
    }

    private static void call(Object feature, Page page, String name, String args) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        Method method = feature.getClass().getMethod(name, IWebview.class, JSONArray.class);
        Object value = method.invoke(feature, page, new JSONArray(args));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(name + args + (method.getReturnType() == void.class ? "" : " returned " + value));
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (!name.endsWith("Sync")) {
            System.out.println("  " + page.next());
        }
    }
}
