package com.cy.obdproject.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cy.obdproject.ObdTesting;
import com.cy.obdproject.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import start.Engine;

/**
 * The diagnosis screens with the engine started as WelcomeActivity starts it, on the served control script (the
 * code sections the served menu names).
 */
public abstract class DiagnosisTesting {
    static final String BASE_INFO = "SIM_READ_BASE_CODE,SIM_READ_BASE_CODE";
    static final String LIVE = "SIM_READ_LIVE_INIT_CODE,SIM_READ_LIVE_START_CODE,SIM_READ_LIVE_STOP_CODE";

    @Before
    public void startEngine() throws Exception {
        Engine.start(RuntimeEnvironment.getApplication(), new File("stubs/server/files/obd/202501010001_iDSE_script.txt"));
    }

    static <T extends Activity> T open(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** the screen the activity started last, opened with its intent */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", next != null
                && type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** lets the engine's replies reach the screens until the condition holds */
    static void await(BooleanSupplier condition) {
        ObdTesting.await(condition);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    static ListAdapter rows(Activity a) {
        return ((AbsListView) a.findViewById(R.id.listView)).getAdapter();
    }

    static int count(Activity a) {
        ListAdapter adapter = rows(a);
        return adapter == null ? 0 : adapter.getCount();
    }

    /** the text of a view in a list row, as the adapter draws it */
    static String rowText(Activity a, int position, int id) {
        View row = rows(a).getView(position, null, a.findViewById(R.id.listView));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** the name/value rows of a screen with an BaseInfoAdapter or RoutineDynAdapter, as "name=value" lines */
    static String nameValues(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count(a); i++) {
            s.append(rowText(a, i, R.id.tv_name)).append('=').append(rowText(a, i, R.id.tv_value)).append('\n');
        }
        return s.toString();
    }

    /** what ReadBaseInfoActivity shows now ("name=value  unit" lines); the screen is closed after */
    static String baseInfo() {
        ActivityController<ReadBaseInfoActivity> info = Robolectric.buildActivity(ReadBaseInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadBaseInfoActivity.class).putExtra("code", BASE_INFO)).setup();
        await(() -> count(info.get()) > 0);
        String shown = nameValues(info.get());
        info.destroy();
        return shown;
    }

    /**
     * the values the live data screens show once for these items (positions in DynamicDataActivity's list),
     * picked and read as the user does; both screens are closed after
     */
    static String[] live(int... items) {
        ActivityController<DynamicDataActivity> pick = Robolectric.buildActivity(DynamicDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicDataActivity.class).putExtra("code", LIVE)).setup();
        await(() -> count(pick.get()) == 9);
        AbsListView list = pick.get().findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) list.setItemChecked(i, false);
        for (int item : items) list.performItemClick(null, item, item);
        click(pick.get(), R.id.btn_start);
        ActivityController<DynamicData2Activity> read = Robolectric.buildActivity(DynamicData2Activity.class,
                shadowOf(pick.get()).getNextStartedActivity()).setup();
        await(() -> !rowText(read.get(), items.length - 1, R.id.tv_value).isEmpty());
        String[] values = new String[items.length];
        for (int i = 0; i < items.length; i++) values[i] = rowText(read.get(), i, R.id.tv_value);
        read.destroy();
        pick.destroy();
        return values;
    }

    static Intent extras(String... keyValues) {
        Intent intent = new Intent();
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        return intent;
    }
}
