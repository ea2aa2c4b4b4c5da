/*
 * Flash tests for WriteDataActivity and WriteData2Activity against ObdRig's server. Before each
 * test, the uploadFlashResult handler is replaced so every uploaded body lands in uploads. Tests
 * then wait for uploads to fill and check the result (OK or NOK) and the fault reason. flashLocal
 * writes a file into InitClass.pathShuaxie and starts WriteData2Activity with isLocal "1", so no
 * download happens.
 */
package com.cy.obdproject.activity;

import static com.cy.obdproject.activity.ObdRig.next;
import static com.cy.obdproject.activity.ObdRig.open;
import static com.cy.obdproject.activity.ObdRig.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.app.MyApp;
import com.cy.obdproject.tools.SPTools;
import com.cy.obdproject.view.CustomProgressBar;
import com.lorvero.iDSE_public.InitClass;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WriteDataActivityTest {
    @Rule
    public final ObdRig rig = new ObdRig();
    /** the flash results the app uploads */
    private final List<String> uploads = new CopyOnWriteArrayList<>();

    @Before
    public void recordUploads() {
        // HttpServer.createContext throws on a path that is already bound, so the old handler is
        // removed first.
        ObdRig.server.http().removeContext("/obd/api/uploadFlashResult");
        ObdRig.server.http().createContext("/obd/api/uploadFlashResult", ex -> {
            uploads.add(StandInServer.body(ex));
            // Code "0" answers each upload as accepted.
            StandInServer.json(ex, "{\"code\":\"0\",\"msg\":\"\",\"data\":{}}");
        });
    }

    private static String read(String recordFile) throws Exception {
        // Reads a text file from the app's record folder as UTF-8.
        return new String(Files.readAllBytes(new File(MyApp.getAppFilePath(), "record/" + recordFile).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void flashesTheFileTheServerHasForTheEcuAndUploadsTheResult() throws Exception {
        WriteDataActivity pick = open(WriteDataActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WriteDataActivity.class).putExtra("code", "SIM_FLASH_CODE").putExtra("title", "标定刷写"));
        // Start becomes enabled once the server has named a file for the ECU.
        until(() -> pick.findViewById(R.id.btn_start).isEnabled());
        assertEquals("202501010001_SIM_ECM.eol", ((TextView) pick.findViewById(R.id.tv_msg)).getText().toString());
        pick.findViewById(R.id.btn_start).performClick();
        WriteData2Activity flash = next(pick, WriteData2Activity.class);

        CustomProgressBar bar = flash.findViewById(R.id.progressBar);
        // An array, so the polling lambda can keep the highest progress seen.
        int[] top = {0};
        flash.findViewById(R.id.btn_start).performClick();
        until(() -> {
            // Sampled on every poll, because the bar may be reset once the flash ends.
            top[0] = Math.max(top[0], bar.getProgress());
            return !uploads.isEmpty();
        });
        String log = ((TextView) flash.findViewById(R.id.tv_msg)).getText().toString();
        assertTrue(log, log.contains("刷写文件下载完成") && log.contains("开始写入 40000 字节") && log.contains("写入完成"));
        // The bar must have reached full at some point during the run.
        assertEquals(100, top[0]);
        assertTrue(uploads.get(0), uploads.get(0).contains("\"result\":\"OK\"")
                && uploads.get(0).contains("\"file\":\"202501010001_SIM_ECM.eol\"") && uploads.get(0).contains("\"ECU\":\"SIM_ECM\""));
        assertTrue(read("DiagnosticReport.TXT").contains("202501010001_SIM_ECM.eol"));
        // The event record is written apart from the upload; until the file exists, the read
        // throws and counts as not yet.
        until(() -> {
            try {
                return read("EventRecord.TXT").contains("{\"type\":\"f_flash\",\"content\":{\"eolFile\":\"202501010001_SIM_ECM.eol\",\"result\":\"success\"");
            } catch (Exception e) {
                return false;
            }
        });
    }

    private WriteData2Activity flashLocal(String name, byte[] content) throws Exception {
        File file = new File(InitClass.pathShuaxie, name);
        Files.write(file.toPath(), content);
        WriteData2Activity flash = open(WriteData2Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                WriteData2Activity.class).putExtra("code", "SIM_FLASH_CODE").putExtra("url", file.getPath())
                .putExtra("name", name).putExtra("isLocal", "1"));
        flash.findViewById(R.id.btn_start).performClick();
        return flash;
    }

    @Test
    public void aFlashThatFailsIsUploadedAsFailedWithItsReason() throws Exception {
        flashLocal("empty.eol", new byte[0]);
        until(() -> !uploads.isEmpty());
        // An empty file fails with the reason "刷写数据为空" (flash data empty).
        assertTrue(uploads.get(0), uploads.get(0).contains("\"result\":\"NOK\"") && uploads.get(0).contains("\"faultreasons\":\"刷写数据为空\""));
    }

    @Test
    public void aRunThatEndsBeforeFlashingFreesTheScreenAndIsUploadedAsFailed() throws Exception {
        // the flash file can't be downloaded
        WriteData2Activity flash = open(WriteData2Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                WriteData2Activity.class).putExtra("code", "SIM_FLASH_CODE").putExtra("url", "http://" + ObdRig.server.address() + "/obd/missing.eol")
                .putExtra("name", "missing.eol").putExtra("isLocal", "0"));
        flash.findViewById(R.id.btn_start).performClick();
        until(() -> !uploads.isEmpty());
        // A run that fails before flashing makes back and start usable again.
        assertTrue(flash.findViewById(R.id.iv_back).isClickable() && flash.findViewById(R.id.btn_start).isClickable());
        assertTrue(uploads.get(0), uploads.get(0).contains("\"result\":\"NOK\"") && uploads.get(0).contains("刷写文件下载失败"));
        // a fault of outmode 4 frees back and start at once
        flash.findViewById(R.id.btn_start).performClick();
        // The FAULT reply is fed straight into the screen, the way an engine reply would arrive.
        flash.setData("{\"FUCID\":\"FLASH\",\"RESULT\":\"FAULT\",\"FUCITEM\":\"ERRORTXT\",\"OUTMODE\":\"4\",\"DESC\":\"通信中断\"}");
        assertTrue(flash.findViewById(R.id.iv_back).isClickable() && flash.findViewById(R.id.btn_start).isClickable());
        // The fault is uploaded as a second failed result.
        until(() -> uploads.size() == 2);

        // the server refuses the file
        ObdRig.server.http().removeContext("/obd/api/setFileDownOK");
        // Code "1" refuses the file; its msg becomes the fault reason uploaded below.
        ObdRig.server.http().createContext("/obd/api/setFileDownOK", ex -> StandInServer.json(ex, "{\"code\":\"1\",\"msg\":\"文件已停用\",\"data\":{}}"));
        flashLocal("old.eol", new byte[]{1, 2, 3});
        until(() -> uploads.size() == 3);
        assertTrue(uploads.get(2), uploads.get(2).contains("\"result\":\"NOK\"") && uploads.get(2).contains("\"faultreasons\":\"文件已停用\""));
    }

    @Test
    public void aLoginTheServerNoLongerKnowsLeadsToTheLoginScreen() throws Exception {
        // A token the server no longer accepts.
        SPTools.INSTANCE.put(RuntimeEnvironment.getApplication(), "token", "expired");
        Activity flash = flashLocal("local.eol", new byte[]{1, 2, 3});
        until(flash::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
        // The run ends at the login screen without uploading any result.
        assertTrue(uploads.isEmpty());
    }
}
