/*
 * Tests flashing from the general task list, using the ObdRig rule and its open, next and until
 * helpers. openList opens the list with CODE and waits for its single task, whose row starts the
 * write screen. flash presses start and polls until start is clickable again, recording the
 * highest progress seen in the caller's array, then returns the log text. Besides the file from
 * the server, one test passes a locally written S19 image through the document picker. Another
 * opens the write screen directly for files that cannot be downloaded or saved.
 */
package com.cy.obdproject.activity;

import static com.cy.obdproject.activity.ObdRig.next;
import static com.cy.obdproject.activity.ObdRig.open;
import static com.cy.obdproject.activity.ObdRig.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.app.MyApp;
import com.cy.obdproject.bean.GeneralTaskBean;
import com.cy.obdproject.view.CustomProgressBar;
import com.lorvero.iDSE_public.InitClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GeneralTaskActivityTest {
    /**
     * The two codes that both the list and the write screen are opened with.
     */
    private static final String CODE = "SIM_FLASH_READ_EIN_CODE,SIM_FLASH_CODE";

    @Rule
    public final ObdRig rig = new ObdRig();

    private GeneralTaskActivity openList() {
        GeneralTaskActivity list = open(GeneralTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneralTaskActivity.class).putExtra("code", CODE));
        ListView rows = list.findViewById(R.id.listView);
        // The adapter is checked for null first; one row means the task list has been drawn.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        return list;
    }

    /** the messages the screen shows once the run that the start button began has ended */
    private static String flash(GeneralTaskWriteActivity screen, int[] topProgress) {
        CustomProgressBar bar = screen.findViewById(R.id.progressBar);
        screen.findViewById(R.id.btn_start).performClick();
        until(() -> {
            // Progress is sampled on each poll, so the array holds the highest value seen, not the
            // final one.
            topProgress[0] = Math.max(topProgress[0], bar.getProgress());
            // A clickable start button marks the end of the run.
            return screen.findViewById(R.id.btn_start).isClickable();
        });
        return ((TextView) screen.findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void flashesTheFileTheServerIssuesForTheEcusEin() throws Exception {
        GeneralTaskActivity list = openList();
        assertEquals("20190001", ((TextView) list.findViewById(R.id.text2)).getText().toString());
        ListView rows = list.findViewById(R.id.listView);
        assertEquals("SIM_ECM_V2_1", ((GeneralTaskBean) rows.getAdapter().getItem(0)).getName());
        shadowOf(rows).performItemClick(0);
        GeneralTaskWriteActivity write = next(list, GeneralTaskWriteActivity.class);

        int[] top = {0};
        String log = flash(write, top);
        assertTrue(log, log.contains("刷写文件下载完成") && log.contains("开始写入 150000 字节") && log.contains("写入完成"));
        // A complete run drives the bar to 100 at least once.
        assertEquals(100, top[0]);
        until(() -> "状态已更新".equals(ShadowToast.getTextOfLatestToast()));
        // the server now lists the task as done for this EIN
        ObdRig.close(list);
        // The reopened list now gives the task type 1.
        assertEquals(1, ((GeneralTaskBean) ((ListView) openList().findViewById(R.id.listView)).getAdapter().getItem(0)).getType());
        String report = new String(Files.readAllBytes(new File(MyApp.getAppFilePath(), "record/DiagnosticReport.TXT").toPath()),
                StandardCharsets.UTF_8);
        // The run also adds a section naming the .eol file to DiagnosticReport.TXT.
        assertTrue(report, report.contains("ECU升级信息") && report.contains("SIM_ECM_V2_1.eol"));

        // a second run in the same screen downloads the file afresh, not after the first download
        log = flash(write, top);
        // The second run on the same screen writes the full 150000 bytes again.
        assertTrue(log, log.contains("开始写入 150000 字节"));
    }

    @Test
    public void flashesAPickedLocalFileAsItIs() throws Exception {
        File local = new File(Environment.getExternalStorageDirectory(), "flash/F20_local.s19");
        local.getParentFile().mkdirs();
        // An image of 1024 data bytes, written as ASCII S-records.
        Files.write(local.toPath(), s19(1024).getBytes(StandardCharsets.US_ASCII));
        GeneralTaskActivity list = open(GeneralTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GeneralTaskActivity.class).putExtra("code", CODE).putExtra("readEinOrNot", false));
        list.findViewById(R.id.btn_local).performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The returned content URI names the file just written, primary:flash/F20_local.s19 on
        // external storage.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aflash%2FF20_local.s19")));
        GeneralTaskWriteActivity write = next(list, GeneralTaskWriteActivity.class);

        String log = flash(write, new int[1]);
        // The log counts the image's 1024 data bytes, not the length of the S19 text.
        assertTrue(log, log.contains("开始写入 1024 字节") && log.contains("写入完成"));
        assertTrue(local.exists());
        // The picked file is flashed where it lies: it stays in place, and no copy appears in
        // InitClass.pathShuaxie.
        assertFalse(new File(InitClass.pathShuaxie, local.getName()).exists());
    }

    @Test
    public void aFileThatCantBeDownloadedOrSavedEndsTheRunWithoutFlashing() throws Exception {
        for (String pfid : new String[]{"PF999", "PF101"}) {
            // PF999: the server has no such file; PF101's file: the flash folder can't take it
            if (pfid.equals("PF101")) {
                // A dangling symbolic link at the target name makes saving fail, because the
                // link's parent directory /nonexistent does not exist.
                Files.createSymbolicLink(new File(InitClass.pathShuaxie, "SIM_ECM_V2_1.eol").toPath(), new File("/nonexistent/x").toPath());
            }
            // Opened directly with the sstid, pfid, size, name and ein extras, so the list screen
            // is skipped.
            GeneralTaskWriteActivity write = open(GeneralTaskWriteActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    GeneralTaskWriteActivity.class).putExtra("code", CODE).putExtra("sstid", "SST001").putExtra("pfid", pfid)
                    .putExtra("size", 150000L).putExtra("name", "SIM_ECM_V2_1").putExtra("ein", "20190001"));
            String log = flash(write, new int[1]);
            // The run must stop at the failed download and never reach programming mode.
            assertTrue(log, log.contains("刷写文件下载失败") && !log.contains("进入编程模式"));
        }
    }

    /** an S19 image with this many data bytes: S1 records of 16 bytes, then S9 */
    private static String s19(int size) {
        StringBuilder out = new StringBuilder();
        // The address steps by 16 up to size; the final step, at address == size, emits the S9
        // record when size is a multiple of 16. For 1024 this gives 64 S1 records at 0 to 1008,
        // then S9 at 1024.
        for (int address = 0; address <= size; address += 16) {
            // An S1 body is 2 address bytes plus 16 data bytes; the S9 body holds only the
            // address.
            int[] body = new int[address == size ? 2 : 18];
            // The address is 16-bit big-endian: 1024 gives bytes 4 and 0.
            body[0] = address >> 8;
            body[1] = address & 0xff;
            // The data bytes follow a fixed pattern: at address 16, i = 2 gives (112 + 2) & 0xff =
            // 0x72.
            for (int i = 2; i < body.length; i++) body[i] = (address * 7 + i) & 0xff;
            // The checksum starts with the count byte, which is the body length plus one for the
            // checksum itself: 19 for S1, 3 for S9.
            int sum = body.length + 1;
            out.append(address == size ? "S9" : "S1").append(String.format("%02X", body.length + 1));
            for (int b : body) {
                out.append(String.format("%02X", b));
                sum += b;
            }
            // The checksum is the ones' complement of the sum's low byte; for S9 at 1024 the sum
            // is 3 + 4 + 0 = 7, giving F8 and "S9030400F8".
            out.append(String.format("%02X", ~sum & 0xff)).append("\r\n");
        }
        return out.toString();
    }
}
