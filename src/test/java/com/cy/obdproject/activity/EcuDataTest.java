/*
 * Drives the ECU reading screens against the engine that DiagnosisTesting starts before each test.
 * Each test opens a screen with the codes given in its "code" extra, waits with await until the
 * engine's replies have filled its list, chart or log, and then checks what the screen shows. The
 * live data test goes from the picking screen to the reading screen through follow. The routine
 * tests check which buttons are enabled while a run is in progress and after it ends.
 */
package com.cy.obdproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** reading the ECU: base information, live data, routines */
@RunWith(RobolectricTestRunner.class)
public class EcuDataTest extends DiagnosisTesting {

    @Test
    public void readBaseInformation() {
        ReadBaseInfoActivity info = open(ReadBaseInfoActivity.class, extras("code", BASE_INFO, "title", "基本信息"));
        // Eleven rows means the reply has been drawn; count alone would be 0 while the adapter is
        // still null.
        await(() -> count(info) == 11);
        assertTrue(nameValues(info), nameValues(info).contains("车辆识别码(VIN)=LFWSM0000J1000001  \n"));
        click(info, R.id.tv_refresh);
        // Waiting for the latest dialog to close marks the refresh as done; the count staying at
        // 11 shows the new reply replaces the rows rather than adding to them.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(11, count(info));
    }

    @Test
    public void readLiveDataAndStop() {
        DynamicDataActivity pick = open(DynamicDataActivity.class, extras("code", LIVE, "title", "动态数据"));
        await(() -> count(pick) == 9);
        AbsListView list = pick.findViewById(R.id.listView);
        // Each click toggles one row's checked state; rows 0 and 5 become rows 0 and 1 on the
        // reading screen, in that order.
        list.performItemClick(null, 0, 0); // 发动机转速
        list.performItemClick(null, 5, 5); // EGR阀开度
        click(pick, R.id.btn_start);
        DynamicData2Activity live = follow(pick, DynamicData2Activity.class);
        LineChart chart = live.findViewById(R.id.chart);
        // Two or more points in the first data set mean the stream has sent more than one reading,
        // so the row values come from a running stream.
        await(() -> chart.getData() != null && chart.getData().getDataSets().get(0).getEntryCount() >= 2);
        assertTrue(rowText(live, 0, R.id.tv_value), rowText(live, 0, R.id.tv_value).matches("\\d+  rpm"));
        assertEquals("12  %", rowText(live, 1, R.id.tv_value));

        click(live, R.id.btn_stop);
        // Start comes back enabled once the stop has been handled; the point count taken then must
        // not grow over the following second.
        await(() -> live.findViewById(R.id.btn_start).isEnabled());
        int points = chart.getData().getDataSets().get(0).getEntryCount();
        pause(1000); // the stream ticks every 400 ms: nothing more comes
        assertEquals(points, chart.getData().getDataSets().get(0).getEntryCount());
    }

    @Test
    public void runRoutine() {
        RoutineDataActivity routine = open(RoutineDataActivity.class, extras("code", "SIM_ROUTINE_CODE", "title", "例程测试"));
        click(routine, R.id.btn_start);
        // The back button stays disabled while the routine runs and is enabled again along with
        // the start button.
        assertFalse(routine.findViewById(R.id.iv_back).isEnabled());
        await(() -> routine.findViewById(R.id.btn_start).isEnabled());
        String log = ((TextView) routine.findViewById(R.id.tv_msg)).getText().toString();
        assertTrue(log, log.contains("第6缸喷油器：正常") && log.contains("喷油器自检完成，全部正常"));
        assertTrue(routine.findViewById(R.id.iv_back).isEnabled());
    }

    @Test
    public void runDynamicRoutine() {
        RoutineDataDynActivity routine = open(RoutineDataDynActivity.class,
                extras("code", "SIM_ROUTINE_DYN_INIT_CODE,SIM_ROUTINE_DYN_RUN_CODE", "title", "再生例程"));
        // The init code fills the three rows first; the carbon load reads 4.60 before the run and
        // 0.40 after it.
        await(() -> nameValues(routine).contains("DPF碳载量=4.60  g/L"));
        assertEquals(3, count(routine));
        click(routine, R.id.btn_start);
        TextView log = routine.findViewById(R.id.tv_msg);
        await(() -> routine.findViewById(R.id.btn_start).isEnabled() && log.getText().toString().contains("再生完成"));
        assertTrue(nameValues(routine), nameValues(routine).contains("DPF碳载量=0.40  g/L"));
        // the soot is burnt off: the ECU refuses another regeneration
        click(routine, R.id.btn_start);
        // The second start ends with "无需再生" in the log instead of another regeneration.
        await(() -> routine.findViewById(R.id.btn_start).isEnabled() && log.getText().toString().contains("无需再生"));
    }
}
