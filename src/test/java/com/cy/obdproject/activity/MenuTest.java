/*
 * Checks the menu screens against the UI file that UITools parses: SelectActivity lists the groups
 * and entries, XichaiMainActivity lists one ECU's functions, and a click on each row must start
 * the screen that the entry's type maps to. Set-up starts a simulated box at version 4.1.20, marks
 * the link as up and waits until SocketService is connected, so the screens find the box online.
 * The SELECT table maps entry types to the expected screen and to the code fields whose values,
 * joined by codes(), must equal the "code" extra. XichaiMainActivity uses its own table that
 * differs for some types.
 */
package com.cy.obdproject.activity;

import static com.cy.obdproject.activity.BoxTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.constant.Constant;
import com.cy.obdproject.socket.SocketService;
import com.cy.obdproject.tools.SPTools;
import com.cy.obdproject.tools.UITools;
import com.lorvero.iDSE_public.InitClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** SelectActivity and XichaiMainActivity: the menu of the served UI file, and the screen each entry opens */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /** per entry type: the screen, and the code sections its "code" extra joins */
    private static final Map<String, Object[]> SELECT = new HashMap<>();

    static {
        // Each value holds the expected activity class first and then a comma list of JSON field
        // names, or null when no "code" extra is checked.
        SELECT.put("f_baseinfo", new Object[]{ReadBaseInfoActivity.class, "init_code,refresh_code"});
        SELECT.put("f_dtc", new Object[]{ErrorCodeActivity.class, "init_code,refresh_code,read_freeze_code,clear_dtc_code"});
        SELECT.put("f_ein", new Object[]{EINWriteActivity.class, "init_code,refresh_code"});
        SELECT.put("f_vin", new Object[]{VINWriteActivity.class, "init_code,refresh_code"});
        SELECT.put("f_dyndata", new Object[]{DynamicDataActivity.class, "init_code,start_read_code,stop_read_code"});
        SELECT.put("f_routine", new Object[]{RoutineDataActivity.class, "init_code"});
        SELECT.put("f_routine_dyn", new Object[]{RoutineDataDynActivity.class, "init_code,refresh_code"});
        SELECT.put("f_write", new Object[]{ParamWriteActivity.class, "init_code,write_code"});
        SELECT.put("f_write2", new Object[]{CompensationWriteActivity.class, "init_code,write_code"});
        SELECT.put("f_ioctrl", new Object[]{IOTestActivity.class, "init_code,control_code,release_code"});
        SELECT.put("f_flash", new Object[]{GeneralTaskActivity.class, "init_code,flush_code"});
        SELECT.put("f_flash_ein", new Object[]{WriteDataActivity.class, "init_code"});
        // Menu types open another menu screen rather than a function, so no code fields are
        // compared for them.
        SELECT.put("m1", new Object[]{SelectActivity.class, null});
        SELECT.put("m2", new Object[]{XichaiMainActivity.class, null});
    }

    private Application app;
    /**
     * The parsed UI file that the menu screens also display; the tests compare rows and extras
     * against it.
     */
    private JSONObject ui;

    @Before
    public void setUp() throws Exception {
        app = BoxTesting.start("4.1.20");
        // A user type of 0 is stored before any screen reads it.
        SPTools.INSTANCE.put(app, "userType", 0);
        ui = UITools.INSTANCE.getUIJSONObject(app);
        // the box found on the hot-spot, its link up (ConnectOBDActivity)
        Constant.mDstName = "127.0.0.1";
        // Marks the box link as up, as ConnectOBDActivity would after finding the box.
        Constant.obdonline = true;
        // Starting the service and running the started services brings up the socket; the wait
        // then holds until it reports a connection to the box at the address set above.
        app.startService(new Intent(app, SocketService.class));
        BoxTesting.runServices();
        until(() -> SocketService.getIntance().isConnected());
    }

    @After
    public void tearDown() throws Exception {
        BoxTesting.stop();
    }

    /**
     * Joins each named field's value with commas, in the given order; optString gives "" for a
     * missing field.
     */
    private static String codes(JSONObject entry, String fields) {
        StringBuilder b = new StringBuilder();
        // For {"init_code":"A","refresh_code":"B"} and "init_code,refresh_code" this gives "A,B";
        // if init_code were "" the buffer is still empty at the second field, so the result is "B"
        // with no leading comma.
        for (String f : fields.split(",")) b.append(b.length() == 0 ? "" : ",").append(entry.optString(f));
        return b.toString();
    }

    @Test
    public void selectShowsTheServedMenuAndOpensTheScreenOfEachEntry() throws Exception {
        SelectActivity root = Robolectric.buildActivity(SelectActivity.class).setup().get();
        AdapterView<?> rows = root.findViewById(R.id.listView);
        // One row per group in the top-level "List" of the file.
        assertEquals(ui.getJSONArray("List").length(), rows.getAdapter().getCount());
        // Position 0 and id 0 pick the first group; no view is passed since the click listener is
        // given only the position and id.
        rows.performItemClick(null, 0, 0);
        Intent next = shadowOf(root).getNextStartedActivity();
        JSONObject group = ui.getJSONArray("List").getJSONObject(0);
        assertEquals(group.toString(), next.getStringExtra("UI"));
        // Clicking the group stores its ECU name, which later screens read from the preferences.
        assertEquals("SIM_ECM", SPTools.INSTANCE.get(app, "carName", ""));

        // The submenu is opened with the very intent the first screen started, as the system
        // would.
        SelectActivity menu = Robolectric.buildActivity(SelectActivity.class, next).setup().get();
        assertEquals("the submenu's rows run on the ECU its entry chose", "SIM_ECM", SPTools.INSTANCE.get(app, "carName", ""));
        assertEquals(group.getString("Name"), ((TextView) menu.findViewById(R.id.tv_title)).getText().toString());
        rows = menu.findViewById(R.id.listView);
        JSONArray entries = group.getJSONArray("List");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            // Each click starts at most one screen, which getNextStartedActivity then takes off
            // the queue so the next iteration sees only its own.
            rows.performItemClick(null, i, i);
            Intent opened = shadowOf(menu).getNextStartedActivity();
            // Entries of type f_run run their code section directly and start nothing.
            if (entry.getString("Type").equals("f_run")) {
                // runs its code section at once, no screen
                assertNull(opened);
                continue;
            }
            Object[] expected = SELECT.get(entry.getString("Type"));
            // The entry's name is the failure message, so a mismatch names the row that failed.
            assertEquals(entry.getString("Name"), ((Class<?>) expected[0]).getName(), opened.getComponent().getClassName());
            assertEquals(entry.getString("Name"), opened.getStringExtra("title"));
            assertEquals(entry.toString(), opened.getStringExtra("UI"));
            // Only types with a field list in the table carry a "code" extra to compare.
            if (expected[1] != null) assertEquals(entry.getString("Name"), codes(entry, (String) expected[1]), opened.getStringExtra("code"));
        }
    }

    @Test
    public void xichaiMainShowsTheEcusFunctionsOnceTheBoxAnswersAndOpensTheScreenOfEach() throws Exception {
        // The second top-level group is the ECU screen entry of type m2.
        JSONObject ecu = ui.getJSONArray("List").getJSONObject(1);
        assertEquals("m2", ecu.getString("Type"));
        XichaiMainActivity main = Robolectric.buildActivity(XichaiMainActivity.class,
                new Intent().putExtra("UI", ecu.toString()).putExtra("title", ecu.getString("Name"))).setup().get();
        // polling the box (POLLING_VCI): the wait ends when the box answered
        until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // The link state shows the connected text only after the box answered the polling.
        assertEquals(app.getString(R.string.a_ylj), ((TextView) main.findViewById(R.id.tv_obd_state)).getText().toString());

        AdapterView<?> grid = main.findViewById(R.id.listView);
        JSONArray entries = ecu.getJSONArray("List");
        // One grid cell per function in the ECU entry's own "List".
        assertEquals(entries.length(), grid.getAdapter().getCount());
        // Where this screen differs from SELECT: f_ein and f_vin join only init_code, and
        // f_flash_ein opens GeneralTaskActivity instead of WriteDataActivity.
        Map<String, Object[]> xichai = new HashMap<>();
        xichai.put("f_ein", new Object[]{EINWriteActivity.class, "init_code"});
        xichai.put("f_vin", new Object[]{VINWriteActivity.class, "init_code"});
        xichai.put("f_baseinfo", SELECT.get("f_baseinfo"));
        xichai.put("f_dyndata", SELECT.get("f_dyndata"));
        xichai.put("f_write", SELECT.get("f_write"));
        xichai.put("f_ioctrl", SELECT.get("f_ioctrl"));
        xichai.put("f_flash_local", new Object[]{GeneralTaskActivity.class, "init_code,flush_code"});
        xichai.put("f_flash_ein", new Object[]{GeneralTaskActivity.class, "init_code,flush_code"});
        xichai.put("f_flash_examine", new Object[]{SpecialTaskActivity.class, "init_code,flush_code"});
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            grid.performItemClick(null, i, i);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(entry.getString("Name"), opened.getStringExtra("title"));
            // Submenu entries open SelectActivity with the entry itself as its "UI" extra, and no
            // code is compared.
            if (entry.getString("Type").equals("m1")) {
                assertEquals(SelectActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(entry.toString(), opened.getStringExtra("UI"));
                continue;
            }
            Object[] expected = xichai.get(entry.getString("Type"));
            assertEquals(entry.getString("Name"), ((Class<?>) expected[0]).getName(), opened.getComponent().getClassName());
            assertEquals(entry.getString("Name"), codes(entry, (String) expected[1]), opened.getStringExtra("code"));
            // Only f_flash_local entries carry the "readEinOrNot" extra, whatever its value.
            assertEquals(entry.getString("Type").equals("f_flash_local"), opened.hasExtra("readEinOrNot"));
        }
    }

    @Test
    public void theMainScreenOfAnOldFormatMenuOpensWithoutAnEntry() throws Exception {
        // the old-format pickers (SelectSystemActivity) open it with no "UI" extra
        Files.write(new File(InitClass.pathLiucheng, "old_UI.txt").toPath(), "UI_BEGIN\n{\"J6\":[{\"ECM\":[]}]}\nUI_END\n".getBytes(StandardCharsets.UTF_8));
        // The preferences point the screen at the file just written and at an ECU name within it,
        // since there is no "UI" extra to read.
        SPTools.INSTANCE.put(app, "UIFile", "old_UI.txt");
        SPTools.INSTANCE.put(app, "carName", "J6 - ECM");
        XichaiMainActivity main = Robolectric.buildActivity(XichaiMainActivity.class).setup().get();
        assertEquals(app.getString(R.string.a_ylj), ((TextView) main.findViewById(R.id.tv_obd_state)).getText().toString());
        // The polling dialog must exist and already be closed; getLatestDialog would be null if no
        // dialog had been made.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMainScreenTellsWhenTheBoxLinkIsLost() throws Exception {
        // Stopping the box drops the socket, and the wait below makes sure the service has noticed
        // before the screen is opened.
        BoxTesting.box.stop();
        until(() -> !SocketService.getIntance().isConnected());
        XichaiMainActivity main = Robolectric.buildActivity(XichaiMainActivity.class,
                new Intent().putExtra("UI", ui.getJSONArray("List").getJSONObject(1).toString())).setup().get();
        // The screen reports the lost link both as a toast and in its state text.
        assertEquals(app.getString(R.string.a_owlj), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.a_wlj), ((TextView) main.findViewById(R.id.tv_obd_state)).getText().toString());
    }
}
