/*
 * Runs special flash tasks against ObdRig's server. The task list (SpecialTaskActivity) leads to a
 * per-task file list (SpecialDetailActivity). That screen's button opens SpecialTaskWriteActivity,
 * which downloads and flashes the file. The list's write button opens SpecialSubmitActivity, which
 * applies for a new task. openTasks and openDetail wait until both the adapter and the laid-out
 * child views reach the expected count, because the tests click buttons inside row views. Screens
 * are chained with ObdRig.next and closed with ObdRig.close.
 */
package com.cy.obdproject.activity;

import static com.cy.obdproject.activity.ObdRig.close;
import static com.cy.obdproject.activity.ObdRig.next;
import static com.cy.obdproject.activity.ObdRig.open;
import static com.cy.obdproject.activity.ObdRig.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.app.MyApp;
import com.cy.obdproject.bean.SpecialDetailBean;
import com.cy.obdproject.bean.SpecialTaskBean;
import com.lorvero.iDSE_public.InitClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;

@RunWith(RobolectricTestRunner.class)
public class SpecialTaskActivityTest {

    @Rule
    public final ObdRig rig = new ObdRig();

    private static SpecialTaskActivity openTasks(int count) {
        SpecialTaskActivity tasks = open(SpecialTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SpecialTaskActivity.class).putExtra("code", "SIM_FLASH_READ_EIN_CODE,SIM_FLASH_CODE"));
        ListView rows = tasks.findViewById(R.id.listView);
        // A filled adapter alone is not enough, because getChildAt(0) below needs the rows laid
        // out.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count && rows.getChildCount() == count);
        return tasks;
    }

    private static SpecialDetailActivity openDetail(SpecialTaskActivity tasks) {
        ((ListView) tasks.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.btn_down).performClick();
        SpecialDetailActivity detail = next(tasks, SpecialDetailActivity.class);
        ListView files = detail.findViewById(R.id.listView);
        until(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1 && files.getChildCount() == 1);
        return detail;
    }

    private static SpecialDetailBean file(SpecialDetailActivity detail) {
        // Row 0's bean, read straight from the adapter.
        return (SpecialDetailBean) ((ListView) detail.findViewById(R.id.listView)).getAdapter().getItem(0);
    }

    @Test
    public void aFileThatCantBeDownloadedOrSavedEndsTheRunWithoutFlashing() throws Exception {
        // The same run fails twice: first at the server, then at the local save.
        for (String sstid : new String[]{"SSST999", "SSST001"}) {
            // SSST999: the server has no such task; SSST001's file: the flash folder can't take it
            if (sstid.equals("SSST001")) {
                // A dangling symbolic link takes the target file name, so saving the download
                // there fails.
                Files.createSymbolicLink(new File(InitClass.pathShuaxie, "SIM_ECM_CAL.eol").toPath(), new File("/nonexistent/x").toPath());
            }
            SpecialTaskWriteActivity write = open(SpecialTaskWriteActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    SpecialTaskWriteActivity.class).putExtra("code", "SIM_FLASH_READ_EIN_CODE,SIM_FLASH_CODE").putExtra("size", 20000L)
                    .putExtra("pfid", "PF201").putExtra("sstid", sstid).putExtra("name", "SIM_ECM_CAL").putExtra("ssst_pf_id", "SPF001"));
            write.findViewById(R.id.btn_start).performClick();
            // The start button becomes clickable again once the run ends.
            until(() -> write.findViewById(R.id.btn_start).isClickable());
            String log = ((TextView) write.findViewById(R.id.tv_msg)).getText().toString();
            // The log must report that the flash file download failed, and it must never reach
            // entering programming mode.
            assertTrue(log, log.contains("刷写文件下载失败") && !log.contains("进入编程模式"));
        }
        // NOFOLLOW_LINKS makes the check see the link itself, not its missing target, so this
        // passes only if the failed run removed it.
        assertFalse(Files.exists(new File(InitClass.pathShuaxie, "SIM_ECM_CAL.eol").toPath(), LinkOption.NOFOLLOW_LINKS));
    }

    @Test
    public void runsAReviewedTaskThenAppliesForANewOne() throws Exception {
        SpecialTaskActivity tasks = openTasks(1);
        SpecialTaskBean task = (SpecialTaskBean) ((ListView) tasks.findViewById(R.id.listView)).getAdapter().getItem(0);
        assertEquals("ZX20250102001", task.getSSSTCode());
        assertEquals("已审核", task.getSSSTStatus());
        assertEquals("2025-01-02 10:00:00", task.getSSSTTime());

        SpecialDetailActivity detail = openDetail(tasks);
        // "未下载" is the state before any download.
        assertEquals("未下载", file(detail).getState());
        ((ListView) detail.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.btn_down).performClick();
        SpecialTaskWriteActivity write = next(detail, SpecialTaskWriteActivity.class);
        write.findViewById(R.id.btn_start).performClick();
        // The "状态已更新" toast marks the end of the run, after the status update.
        until(() -> "状态已更新".equals(ShadowToast.getTextOfLatestToast()));
        String log = ((TextView) write.findViewById(R.id.tv_msg)).getText().toString();
        // 20000 bytes matches the file size the server gives for this task.
        assertTrue(log, log.contains("开始写入 20000 字节") && log.contains("写入完成"));
        String record = new String(Files.readAllBytes(new File(MyApp.getAppFilePath(), "record/baseInfo.TXT").toPath()),
                StandardCharsets.UTF_8);
        // A successful flash is recorded in record/baseInfo.TXT.
        assertTrue(record, record.contains("SIM_ECM_CAL.eol"));
        close(write);
        close(detail);
        // the server counts the flash; the file stays for the task's second flash
        detail = openDetail(tasks);
        // The server's count for this file rises to 1, and the state turns to "已下载".
        assertEquals(1, (int) file(detail).getSSSTPFNum());
        assertEquals("已下载", file(detail).getState());
        close(detail);

        tasks.findViewById(R.id.btn_write).performClick();
        SpecialSubmitActivity submit = next(tasks, SpecialSubmitActivity.class);
        LinearLayout reasons = submit.findViewById(R.id.checkboxlayout);
        // Three reasons, and the second is picked.
        assertEquals(3, reasons.getChildCount());
        reasons.getChildAt(1).performClick();
        assertTrue(((CheckBox) reasons.getChildAt(1)).isChecked());
        submit.findViewById(R.id.btn_submit).performClick();
        // Waits for the AlertDialog in particular, since another dialog may be the latest while
        // the submit runs.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Kept so the new task's code can be checked against it after the list reloads.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(submit::isFinishing);
        close(submit);
        close(tasks);

        // The new task appears as row 1 of the reloaded list, after the reviewed task.
        SpecialTaskBean applied = (SpecialTaskBean) ((ListView) openTasks(2).findViewById(R.id.listView)).getAdapter().getItem(1);
        assertTrue(message, message.endsWith(applied.getSSSTCode()));
        // A new application starts as "未审核", with remark 排放标准升级 for the reason at index 1.
        assertEquals("未审核", applied.getSSSTStatus());
        assertEquals("排放标准升级", applied.getSSSTRemark());
    }
}
