/*
 * Exercises InitClass directly. setUp points it at a folder under external storage and registers a
 * callback that parses each reply into the replies queue. start copies the served script into
 * pathLiucheng and calls Init; the tests then call Excute or Exit and read replies in arrival
 * order through next(). next waits up to 10 seconds and checks each reply's FUCID.
 */
package com.lorvero.iDSE_public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** the engine front: the runner loaded through DexClassLoader, its replies through the callback */
@RunWith(RobolectricTestRunner.class)
public class InitClassTest {
    private static final String SCRIPT = "202501010001_iDSE_script.txt";
    /**
     * Replies may come from the engine's own thread, hence a copy-on-write list.
     */
    private final List<JSONObject> replies = new CopyOnWriteArrayList<>();
    private InitClass engine;

    @Before
    public void setUp() throws Exception {
        InitClass.setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/iDSE_SYSTEM_XC");
        engine = new InitClass(RuntimeEnvironment.getApplication());
        engine.SetDispathCallBack(data -> {
            try {
                replies.add(new JSONObject(data));
            } catch (Exception e) {
                // A reply that is not JSON fails the test instead of being dropped.
                throw new AssertionError(e);
            }
        }, new String[1]);
    }

    /** the engine started on the served script: its INITSYSTEM reply */
    private JSONObject start() throws Exception {
        Files.copy(new File("stubs/server/files/obd", SCRIPT).toPath(), new File(InitClass.pathLiucheng, SCRIPT).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Init returns 0 on success.
        assertEquals(0, engine.Init(new JSONObject().put("scriptName", SCRIPT).toString(), new String[1]));
        JSONObject init = next("INITSYSTEM");
        // The second INITSYSTEM reply must be the end event that closes the start.
        assertEquals("EVENTEND", next("INITSYSTEM").getString("FUCITEM"));
        return init;
    }

    @Test
    public void requestIsAnsweredWithItsFucidAndTheEinPaddedTo17() throws Exception {
        JSONObject init = start();
        assertEquals("SUCCESS", init.getString("RESULT"));
        // DATA carries the box's VCI code.
        assertEquals("1706300054", init.getString("DATA"));

        String[] out = new String[1];
        String request = "{\"CodeSection\":\"SIM_WRITE_EIN_CODE\",\"Base\":{\"FUCID\":\"SETEIN\",\"ECU\":\"SIM_ECM\","
                + "\"OBD\":{\"IP\":\"\",\"Port\":\"8899\"}},\"Pro\":{\"DATA\":\"12345678\"}}";
        assertEquals(0, engine.Excute(request, out));
        JSONObject written = next("SETEIN");
        assertEquals("SUCCESS", written.getString("RESULT"));
        // The 8-digit EIN is padded with 9 leading zeros to 17 characters.
        assertEquals("EIN写入成功：00000000012345678", written.getString("DESC"));
        JSONObject end = next("SETEIN");
        assertEquals("EVENTEND", end.getString("FUCITEM"));
        // The end event reports no result of its own.
        assertFalse(end.has("RESULT"));
    }

    @Test
    public void exitStopsTheRunningScript() throws Exception {
        start();
        String[] out = new String[1];
        // Starts a live read that keeps replying until stopped.
        engine.Excute("{\"CodeSection\":\"SIM_READ_LIVE_START_CODE\",\"Base\":{\"FUCID\":\"READDYNDATA\",\"ECU\":\"SIM_ECM\","
                + "\"OBD\":{\"IP\":\"\",\"Port\":\"8899\"}},\"Pro\":{\"DATA\":\"[[\\\"22\\\",\\\"F40C\\\"]]\"}}", out);
        // Waits for the read to start.
        next("READDYNDATA");
        assertEquals(0, engine.Exit("{}", out));
        long end = System.currentTimeMillis() + 5000;
        // Readings already queued may come first, so the loop skips them until EVENTEND, failing
        // after 5 seconds.
        while (!"EVENTEND".equals(next("READDYNDATA").optString("FUCITEM"))) {
            assertTrue("still reading after Exit", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void missingScriptStopsTheStart() throws Exception {
        String[] out = new String[1];
        // A script name with no file makes Init return -1.
        assertEquals(-1, engine.Init("{\"scriptName\":\"197001010001_iDSE_script.txt\"}", out));
        // DESC in the out slot carries the a_qdyqyc2 string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.a_qdyqyc2), new JSONObject(out[0]).getString("DESC"));
        // After a failed Init, Excute also returns -1.
        assertEquals(-1, engine.Excute("{\"CodeSection\":\"X\",\"Base\":{\"FUCID\":\"SETEIN\"}}", out));
    }

    private JSONObject next(String fucid) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (replies.isEmpty()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply");
            Thread.sleep(10);
        }
        // Taken from the front, so replies are checked in the order they arrived.
        JSONObject reply = replies.remove(0);
        assertEquals(fucid, reply.optString("FUCID"));
        return reply;
    }
}
