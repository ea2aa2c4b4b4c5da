/*
 * Checks that the bridge screen copies the station and user extras into YkUtils' static fields,
 * starts RepairMainActivity and finishes. It then builds RepairMainActivity from the intent the
 * bridge sent and expects the engine prompt. Because the values sit in static fields, they outlive
 * the finished bridge.
 */
package com.quatelin.xcfw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.yk.bj.repair.R;
import com.yk.bj.repair.YkUtils;
import com.yk.bj.repair.ui.RepairMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntelligentDiagnosisAndRepairActivityTest {
    @Test
    public void opensTheRepairModuleWithTheStationAndUserItWasGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentDiagnosisAndRepairActivity.class)
                .putExtra("station_no", "S001").putExtra("station_name", "一号服务站")
                .putExtra("user_phone", "13800000000").putExtra("user_name", "张师傅");
        IntelligentDiagnosisAndRepairActivity bridge = Robolectric.buildActivity(IntelligentDiagnosisAndRepairActivity.class, intent).setup().get();
        // The bridge finishes during setup, right after it starts the repair module.
        assertTrue(bridge.isFinishing());
        Intent started = shadowOf(bridge).getNextStartedActivity();
        assertEquals(RepairMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("S001", YkUtils.mServiceStationCode);
        assertEquals("一号服务站", YkUtils.mServiceStationName);
        assertEquals("13800000000", YkUtils.mLoginPhone);
        // user_name lands in mName, while mUserName is expected to be empty.
        assertEquals("", YkUtils.mUserName);
        assertEquals("张师傅", YkUtils.mName);
        // It is built from the bridge's own intent, so the repair screen starts with whatever the
        // bridge put in it.
        RepairMainActivity main = Robolectric.buildActivity(RepairMainActivity.class, started).setup().get();
        assertEquals("请选择发动机信息", ((TextView) main.findViewById(R.id.tv_engine_content)).getText().toString());
    }
}
