package com.cy.obdproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cy.obdproject.R;
import com.cy.obdproject.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** fault codes: read, freeze frame, clear (ErrorCodeActivity → ErrorCode2Activity); the fault-test chain */
@RunWith(RobolectricTestRunner.class)
public class FaultCodeTest extends DiagnosisTesting {
    /** as SelectActivity passes them for "读当前故障": init, refresh, freeze, clear */
    private static final String CURRENT = "SIM_READ_CUR_DTC_CODE,SIM_READ_CUR_DTC_CODE,SIM_READ_FREEZE_CODE,SIM_CLEAR_DTC_CODE";

    @Test
    public void readOpenFreezeFrameAndClear() {
        ErrorCodeActivity codes = open(ErrorCodeActivity.class, extras("code", CURRENT, "title", "读当前故障"));
        await(() -> count(codes) == 2);
        assertEquals("P0087", rowText(codes, 0, R.id.tv_code));
        assertEquals("燃油轨压力过低", rowText(codes, 0, R.id.tv_msg));

        rows(codes).getView(0, null, null).findViewById(R.id.btn_freeze).performClick();
        ErrorCode2Activity freeze = follow(codes, ErrorCode2Activity.class);
        await(() -> count(freeze) == 5);
        assertTrue(nameValues(freeze), nameValues(freeze).startsWith("发动机转速=1450  rpm\n车速=42  km/h\n"));

        click(codes, R.id.btn_clean);
        awaitToast("故障码已清除");
        await(() -> count(codes) == 0);
        assertEquals(View.VISIBLE, codes.findViewById(R.id.tv_msg).getVisibility());
        // cleared codes are gone from the ECU: a new read finds none, and their freeze frames are gone too
        click(codes, R.id.tv_refresh);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, count(codes));
        click(freeze, R.id.tv_refresh);
        awaitToast("无故障码 P0087 的冻结帧");
    }

    /** as SelectActivity passes them in fault-test mode: [current, history, base information], and the menu entry */
    private static ErrorCodeTestActivity faultTest(String ui) {
        return open(ErrorCodeTestActivity.class, new Intent().putExtra("code", new String[]{
                "SIM_READ_CUR_DTC_CODE,SIM_READ_CUR_DTC_CODE,SIM_READ_FREEZE_CODE,SIM_CLEAR_DTC_CODE",
                "SIM_READ_HIS_DTC_CODE,SIM_READ_HIS_DTC_CODE,SIM_READ_FREEZE_CODE,", BASE_INFO}).putExtra("UI", ui));
    }

    @Test
    public void faultTestChainWritesItsReport() throws Exception {
        File report = new File(MyApp.getAppFilePath() + "/record/ErrorReport.TXT");
        report.delete();
        ErrorCodeTestActivity test = faultTest("{\"Name\":\"锡柴专修\",\"polling_code\":\"SIM_POLLING_CODE\",\"List\":[{\"Name\":\"读当前故障\","
                + "\"read_freeze_code\":\"SIM_READ_FREEZE_CODE\"}]}");
        await(report::exists);
        String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.indexOf("当前故障") < text.indexOf("历史故障") && text.indexOf("历史故障") < text.indexOf("基本信息"));
        assertTrue(text, text.contains("P0087") && text.contains("P0563") && text.contains("LFWSM0000J1000001"));
        // sections: current (2), history (1), base information (4), each with its title row
        assertEquals(3 + 2 + 1 + 4, count(test));

        // a current fault opens its freeze frame
        rows(test).getView(1, null, null).findViewById(R.id.btn_freeze).performClick();
        ErrorCode2Activity freeze = follow(test, ErrorCode2Activity.class);
        await(() -> count(freeze) == 5);

        // the clear's reply comes back to this screen, which reads again: only base information is left
        click(test, R.id.btn_clean);
        await(() -> count(test) == 1 + 4 && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void faultTestWithoutAPollingStepReadsAndRefreshes() {
        ErrorCodeTestActivity test = faultTest("{\"Name\":\"锡柴专修\",\"List\":[]}");
        await(() -> count(test) == 3 + 2 + 1 + 4);
        click(test, R.id.tv_refresh);
        await(() -> count(test) == 3 + 2 + 1 + 4 && !ShadowDialog.getLatestDialog().isShowing());
    }
}
