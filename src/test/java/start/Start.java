package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.obdproject.tools.SPTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command: launches one activity of the app under Robolectric (real manifest, Application and
 * resources), then runs the steps and prints what the screen shows after each.
 * <pre>
 * mvn -q test -Dtest=Start -Dstart.activity=CLASS [-Dstart.extras='k=v|k:int=1'] [-Dstart.steps='click:ID|type:ID=text|wait:MS|follow|back|return']
 * </pre>
 * {@code -Dstart.engine=SCRIPT} first starts the OBD engine with that control script, as WelcomeActivity does (see
 * {@link Engine}); {@code -Dstart.prefs='carName=X|userType:int=0'} stores settings as earlier screens and the login
 * would; the step {@code open:CLASS;name=value;...} opens another screen of the app with those extras, the earlier
 * ones staying. Extras are strings unless typed ({@code :int}, {@code :long}, {@code :bool}) or a string array
 * ({@code :strings}, split at ';'). {@code -Dstart.grant=P1,P2} grants those permissions before the launch;
 * {@code -Dstart.qualifiers=h900dp} changes the device's configuration (screen size, language...). A view is the first shown one
 * with that id on the screen, then in its dialog, then in its popup windows.
 * {@code follow} opens the last started activity as the current screen; {@code back} presses back;
 * {@code item:ID=N} presses row N of a list, {@code child:ID=N} the Nth view in a group; {@code return} hands the
 * current screen's result to the
 * screen it was followed from, which comes back to the front. The services that the app starts run, and those it
 * stops end, as the system would, while the screen settles ({@code services} does it at once); {@code fix:LAT,LNG}
 * is a GPS fix of the device five seconds on, from Android's location source as Robolectric serves it.
 * {@code hotspot}: the user turns the phone's Wi-Fi hot-spot on (and its Wi-Fi off) in the system's settings and
 * comes back; {@code wifi:SSID}: the phone joins that Wi-Fi (see {@link Phone}). A view of the platform is named
 * {@code android:ID}, e.g. {@code click:android:button1} for a dialog's OK.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final List<Toast> seenToasts = new ArrayList<>();
    private Dialog seenDialog;
    /** the followed screens, the current one last */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity");
        if (name == null) {
            System.out.println("give -Dstart.activity=<activity class>");
            return;
        }
        // the user grants what the app asks for
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // what earlier screens and the login have stored (SPTools): -Dstart.prefs='carName=X|userType:int=0'
        for (String pref : System.getProperty("start.prefs", "").split("\\|")) {
            if (pref.isEmpty()) continue;
            String key = pref.substring(0, pref.indexOf('=')), value = pref.substring(pref.indexOf('=') + 1);
            if (key.endsWith(":int")) SPTools.INSTANCE.put(app, key.substring(0, key.length() - 4), Integer.parseInt(value));
            else SPTools.INSTANCE.put(app, key, value);
        }
        String script = System.getProperty("start.engine");
        if (script != null) Engine.start(org.robolectric.RuntimeEnvironment.getApplication(), new java.io.File(script));
        Activity activity = launch(new Intent().setClassName(
                org.robolectric.RuntimeEnvironment.getApplication(), name), System.getProperty("start.extras", ""));
        print(activity, "started " + name);
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split("\\|")) {
            if (step.isEmpty()) continue;
            if (step.startsWith("click:")) {
                View v = view(activity, step.substring(6));
                v.performClick();
            } else if (step.startsWith("type:")) {
                String s = step.substring(5);
                int eq = s.indexOf('=');
                ((TextView) view(activity, s.substring(0, eq))).setText(s.substring(eq + 1));
            } else if (step.startsWith("item:")) {
                String s = step.substring(5);
                int eq = s.indexOf('=');
                int position = Integer.parseInt(s.substring(eq + 1));
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view(activity, s.substring(0, eq));
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
            } else if (step.startsWith("child:")) {
                String s = step.substring(6);
                int eq = s.indexOf('=');
                ((ViewGroup) view(activity, s.substring(0, eq))).getChildAt(Integer.parseInt(s.substring(eq + 1))).performClick();
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(step.substring(5)));
            } else if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.equals("return")) {
                ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
                if (activity.isFinishing()) done.pause().stop().destroy();
                ActivityController<? extends Activity> back = screens.get(screens.size() - 1);
                back.pause().stop();
                shadowOf(back.get()).receiveResult(done.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                back.restart().resume();
                activity = back.get();
                settle(Long.getLong("start.wait", 1500));
            } else if (step.startsWith("open:")) {
                String[] open = step.substring(5).split(";", 2);
                activity = launch(new Intent().setClassName(activity, open[0]), open.length > 1 ? open[1].replace(';', '|') : "");
            } else if (step.equals("follow")) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) throw new IllegalStateException("no activity was started");
                activity = launch(next, "");
            } else if (step.equals("services")) {
                runServices();
            } else if (step.equals("hotspot")) {
                // the user turns it on in the system's settings and comes back to the screen
                ActivityController<? extends Activity> current = screens.get(screens.size() - 1);
                current.pause().stop();
                Phone.hotspot(org.robolectric.RuntimeEnvironment.getApplication(), true);
                current.restart().resume();
            } else if (step.startsWith("wifi:")) {
                Phone.joinWifi(org.robolectric.RuntimeEnvironment.getApplication(), step.substring(5));
            } else if (step.startsWith("fix:")) {
                String[] latLng = step.substring(4).split(",");
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
                android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(latLng[0]));
                fix.setLongitude(Double.parseDouble(latLng[1]));
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                shadowOf((android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            settle(300);
            print(activity, step);
        }
    }

    private Activity launch(Intent intent, String extras) throws ClassNotFoundException {
        for (String extra : extras.split("\\|")) {
            if (extra.isEmpty()) continue;
            int eq = extra.indexOf('=');
            String key = extra.substring(0, eq), value = extra.substring(eq + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else if (key.endsWith(":strings")) intent.putExtra(key.substring(0, key.length() - 8), value.split(";", -1));
            else intent.putExtra(key, value);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no activity " + intent.getComponent().getClassName(), e);
        }
        if (System.getProperty("start.qualifiers") != null) RuntimeEnvironment.setQualifiers("+" + System.getProperty("start.qualifiers"));
        for (String permission : System.getProperty("start.grant", "").split(",")) {
            if (!permission.isEmpty()) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Activity activity = controller.setup().get();
        screens.add(controller);
        createSurfaces(activity.getWindow().getDecorView());
        settle(Long.getLong("start.wait", 1500));
        return activity;
    }

    /** as a device does once the window shows: each SurfaceView's surface is created (Robolectric makes none) */
    private static void createSurfaces(View v) {
        if (v instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) createSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** the stops first: a service the app stopped and started again (a restart) runs afresh */
    private void runServices() throws ClassNotFoundException {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            org.robolectric.android.controller.ServiceController<?> service = services.remove(intent.getComponent().getClassName());
            if (service != null) service.destroy();
            System.out.println("service stopped: " + intent.getComponent().getClassName());
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, 1);
            System.out.println("service started: " + describe(intent));
        }
    }

    /**
     * lets the main looper (its clock going on with the time), the services the app starts and the app's worker
     * threads run for about this long
     */
    private void settle(long millis) throws ClassNotFoundException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            runServices();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", idName.contains(":") ? null : activity.getPackageName());
        View v = id == 0 ? null : shown(activity.getWindow().getDecorView(), id);
        if (v == null && id != 0) v = activity.getWindow().getDecorView().findViewById(id);
        if (v == null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            v = ShadowDialog.getLatestDialog().findViewById(id);
        }
        for (View popup : popups()) {
            if (v == null) v = popup.findViewById(id);
        }
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        return v;
    }

    /** the first view with this id that shows, as a person would press it among list rows */
    private static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** the popup windows that show (sub-windows, as PopupWindow makes), the latest first */
    private static List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            int type = root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    ? ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).type : 0;
            if (type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW) popups.add(0, root);
        }
        return popups;
    }

    private void print(Activity activity, String title) {
        StringBuilder out = new StringBuilder("== ").append(title).append(" : ").append(activity.getClass().getName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        for (Toast toast : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (seenToasts.contains(toast)) continue;
            seenToasts.add(toast);
            out.append("toast: ").append(toastText(toast)).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != seenDialog && dialog.isShowing()) {
            seenDialog = dialog;
            out.append("dialog:\n");
            if (dialog.getWindow() != null) texts(dialog.getWindow().getDecorView(), out);
        }
        for (View popup : popups()) {
            out.append("popup:\n");
            texts(popup, out);
        }
        Intent started = shadowOf(activity).peekNextStartedActivity();
        if (started != null) out.append("started: ").append(describe(started)).append('\n');
        if (activity.isFinishing()) {
            out.append("finished, result ").append(shadowOf(activity).getResultCode());
            Intent data = shadowOf(activity).getResultIntent();
            if (data != null) out.append(' ').append(describe(data));
            out.append('\n');
        }
        System.out.print(out);
    }

    private static String toastText(Toast toast) {
        View v = toast.getView();
        if (v != null) {
            TextView message = v.findViewById(android.R.id.message);
            if (message != null) return message.getText().toString();
        }
        try {
            java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(org.robolectric.shadow.api.Shadow.extract(toast)));
        } catch (ReflectiveOperationException e) {
            return "?";
        }
    }

    private static String describe(Intent intent) {
        StringBuilder b = new StringBuilder(String.valueOf(intent.getComponent() != null
                ? intent.getComponent().getClassName() : intent.getAction()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) b.append(' ').append(key).append('=').append(extras.get(key));
        }
        return b.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() > 0 || v instanceof EditText) {
                String id = v.getId() == View.NO_ID ? "-" : idName(v);
                out.append("  ").append(id).append(": ").append(text).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
