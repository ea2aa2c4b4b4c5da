/*
 * Checks the menu path for a UI file whose JSON maps car types to arrays of one-key system
 * objects. SelectActivity reads the file named by the UIFile preference and opens
 * SelectCarTypeActivity. That screen passes the picked type's array to SelectSystemActivity as the
 * "UI" extra. Picking a system saves "type - system" as carName and opens XichaiMainActivity.
 */
package com.cy.obdproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;

import com.cy.obdproject.R;
import com.cy.obdproject.app.MyApp;
import com.cy.obdproject.tools.SPTools;
import com.lorvero.iDSE_public.InitClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SelectCarTypeActivityTest {

    /** a UI file of the old format (car types, each with its systems) goes through the car type and system pickers */
    @Test
    public void oldMenusPickTheCarTypeThenTheSystem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitClass.setPath(MyApp.getAppFilePath());
        // Both come first because the file below is written into InitClass.pathLiucheng.
        new InitClass(app);
        Files.write(new File(InitClass.pathLiucheng, "old_UI.txt").toPath(),
                "UI_BEGIN\n{\"J6\":[{\"ECM\":[]},{\"TCU\":[]}],\"J7\":[{\"ECM\":[]}]}\nUI_END\n".getBytes(StandardCharsets.UTF_8));
        SPTools.INSTANCE.put(app, "UIFile", "old_UI.txt");

        SelectActivity menu = Robolectric.buildActivity(SelectActivity.class).setup().get();
        // SelectActivity finishes itself once it has started the car-type picker.
        assertTrue(menu.isFinishing());
        SelectCarTypeActivity carType = Robolectric.buildActivity(SelectCarTypeActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        AdapterView<?> rows = carType.findViewById(R.id.listView);
        // One row per car type, J6 and J7.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);

        Intent systems = shadowOf(carType).getNextStartedActivity();
        // The picked type's array is passed on as serialized JSON.
        assertEquals("[{\"ECM\":[]},{\"TCU\":[]}]", systems.getStringExtra("UI"));
        SelectSystemActivity system = Robolectric.buildActivity(SelectSystemActivity.class, systems).setup().get();
        ((AdapterView<?>) system.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        // Row 1 of J6's systems is TCU.
        assertEquals(XichaiMainActivity.class.getName(), shadowOf(system).getNextStartedActivity().getComponent().getClassName());
        assertEquals("J6 - TCU", SPTools.INSTANCE.get(app, "carName", ""));
    }

    @Test
    public void aCarTypeWhoseArrayHoldsOtherThanSystemsListsItsSystems() {
        Application app = RuntimeEnvironment.getApplication();
        // Set by hand because this test opens the system screen directly, without the car-type
        // step.
        SPTools.INSTANCE.put(app, "carName", "J6");
        SelectSystemActivity system = Robolectric.buildActivity(SelectSystemActivity.class,
                new Intent().putExtra("UI", "[{\"ECM\":[]},null,{\"TCU\":[]}]")).setup().get();
        AdapterView<?> rows = system.findViewById(R.id.listView);
        // The null entry is not a system and gets no row, so three entries give 2 rows and
        // position 1 is TCU.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        assertEquals("J6 - TCU", SPTools.INSTANCE.get(app, "carName", ""));
    }
}
