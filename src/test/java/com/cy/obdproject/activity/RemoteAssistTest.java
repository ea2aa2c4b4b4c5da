/*
 * Drives a remote-assistance session through the relay at Urls.ws_url. A Peer WebSocket client
 * plays the other device, and the app under test reaches the relay through WebSocketService. Each
 * test opens a screen with ObdRig.open and then starts the service that screen asked for with
 * runService. It then polls with ObdRig.until for messages the peer received or for changes in the
 * views. Relay messages are JSON objects with sender "s", receiver "r" and content "c". The first
 * test plays the user who asks for help; the second plays the expert who answers.
 */
package com.cy.obdproject.activity;

import static com.cy.obdproject.activity.ObdRig.open;
import static com.cy.obdproject.activity.ObdRig.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.obdproject.R;
import com.cy.obdproject.socket.WebSocketService;
import com.cy.obdproject.tools.SPTools;
import com.cy.obdproject.url.Urls;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RemoteAssistTest {
    @Rule
    public final ObdRig rig = new ObdRig();
    private ServiceController<WebSocketService> service;
    private Peer peer;

    /** the other side of the session: another device on the relay */
    private static final class Peer extends WebSocketClient {
        /**
         * Filled by onMessage on the client's own thread while the test thread polls it, hence a
         * copy-on-write list.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        Peer(String uid) throws Exception {
            super(new URI(Urls.ws_url + "?uid=" + uid));
            // Blocks until the handshake ends, so a say() right after construction goes out on an
            // open socket.
            connectBlocking();
        }

        /**
         * Matches a message whose "c" value is exactly c, closing quote included. For example,
         * got("Q") is true for {"s":"u","r":"","c":"Q"} but false for "c":"QA". Nested JSON
         * content has escaped quotes and never matches.
         */
        boolean got(String c) {
            return got.stream().anyMatch(m -> m.contains("\"c\":\"" + c + "\""));
        }

        void say(String from, String to, String c) {
            // Built by plain concatenation with no escaping, so the arguments must not contain
            // quotes or backslashes.
            send("{\"s\":\"" + from + "\",\"r\":\"" + to + "\",\"c\":\"" + c + "\"}");
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            got.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    /** as the system does for the service the screen started */
    private void runService() {
        // Robolectric records a startService call without running it, so the test takes that
        // intent and builds the service from it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Runs onCreate and then onStartCommand with flags 0 and startId 1, which is the order the
        // system would use.
        service = Robolectric.buildService(WebSocketService.class, started).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // Null when a test stopped before runService.
        if (service != null) service.destroy();
        peer.close();
    }

    @Test
    public void aUserAsksForHelpTakesAnAnswerAndBothSeeEachOthersClicks() throws Exception {
        peer = new Peer("expert1");
        ResponseListActivity responses = open(ResponseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResponseListActivity.class));
        runService();
        // Once the service runs, the user's screen sends its help request, which the peer sees as
        // content Q.
        until(() -> peer.got("Q"));
        // The expert's answer, addressed to receiver 10000000000.
        peer.say("expert1", "10000000000", "A");
        ListView experts = responses.findViewById(R.id.listView);
        until(() -> experts.getCount() == 1);
        // Picking the answer's row sends C to the expert, closes the list and stores the expert's
        // uid under zforUid.
        shadowOf(experts).performItemClick(0);
        until(() -> peer.got("C"));
        assertTrue(responses.isFinishing());
        assertEquals("expert1", SPTools.INSTANCE.get(responses, "zforUid", ""));

        // the actuator list: the user's row pick goes to the expert, the expert's pick runs on the user's screen
        IOTestActivity io = open(IOTestActivity.class, new Intent(RuntimeEnvironment.getApplication(), IOTestActivity.class)
                .putExtra("code", "SIM_IO_INIT_CODE,SIM_IO_CONTROL_CODE,SIM_IO_RELEASE_CODE"));
        ListView rows = io.findViewById(R.id.listView);
        // More than one row means the actuator list has loaded, not just a placeholder.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // Picks travel as "<page>,<row>", with the activity's local class name as the page.
        String page = io.getLocalClassName();
        shadowOf(rows).performItemClick(0);
        until(() -> peer.got(page + ",0"));
        // Drains whatever the user's own click started, so the peek below can only see a screen
        // the expert's message opened.
        shadowOf(io).getNextStartedActivity();
        peer.say("expert1", "10000000000", page + ",1");
        until(() -> shadowOf(io).peekNextStartedActivity() != null);
        assertEquals(IOTest2Activity.class.getName(), shadowOf(io).getNextStartedActivity().getComponent().getClassName());
        // what the expert made the screen do is not sent back to the expert
        ObdRig.settle(300);
        assertFalse(peer.got(page + ",1"));

        // the flash-task list: the EIN that the user's engine read, and the user's row pick, go to the expert
        GeneralTaskActivity tasks = open(GeneralTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GeneralTaskActivity.class).putExtra("code", "SIM_FLASH_READ_EIN_CODE,SIM_FLASH_CODE"));
        // This content is nested JSON, so got() cannot match it; both words are looked for
        // instead.
        until(() -> peer.got.stream().anyMatch(m -> m.contains("READ_EIN_NORMAL") && m.contains("SUCCESS")));
        ListView taskRows = tasks.findViewById(R.id.listView);
        until(() -> taskRows.getAdapter() != null && taskRows.getAdapter().getCount() == 1);
        shadowOf(taskRows).performItemClick(0);
        until(() -> peer.got(tasks.getLocalClassName() + ",0"));
    }

    @Test
    public void anExpertAnswersARequestAndTheUsersEngineMessagesReachItsScreens() throws Exception {
        // The app takes the role of expert expert9 for this test.
        SPTools.INSTANCE.put(RuntimeEnvironment.getApplication(), "userId", "expert9");
        RequestListActivity requests = open(RequestListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RequestListActivity.class));
        runService();
        // Waits for the app's client, so the peer's request below is sent while the app is on the
        // relay.
        until(() -> WebSocketService.intance.isConnected());
        peer = new Peer("u1");
        peer.say("u1", "", "Q");
        ListView users = requests.findViewById(R.id.listView);
        // The request shows as one row in the expert's list.
        until(() -> users.getCount() == 1);
        shadowOf(users).performItemClick(0);
        until(() -> peer.got("A"));
        peer.say("u1", "expert9", "C");
        // The user's C, addressed to expert9, completes the pairing.
        until(requests::isProfessionalConnected);
        assertEquals("正在协助 u1", ((TextView) requests.findViewById(R.id.tv_msg)).getText().toString());

        GeneralTaskActivity list = open(GeneralTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GeneralTaskActivity.class).putExtra("code", "SIM_FLASH_READ_EIN_CODE,SIM_FLASH_CODE"));
        // the EIN the user's engine read: hex of "00000000020190001"
        peer.send("{\"s\":\"u1\",\"r\":\"expert9\",\"c\":\"{\\\"FUCID\\\":\\\"READ_EIN_NORMAL\\\",\\\"RESULT\\\":\\\"SUCCESS\\\","
                + "\\\"FUCITEM\\\":\\\"DATA\\\",\\\"DATA\\\":\\\"3030303030303030303230313930303031\\\"}\"}");
        // The EIN field shows the shorter 20190001 taken from that 17-character value.
        until(() -> "20190001".equals(((TextView) list.findViewById(R.id.text2)).getText().toString()));
        // the expert's task screens wait for the user's side instead of asking the server themselves
        SpecialTaskActivity tasks = open(SpecialTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SpecialTaskActivity.class).putExtra("code", "SIM_FLASH_READ_EIN_CODE,SIM_FLASH_CODE"));
        // Instead of a list from the server, the screen shows a waiting dialog and no rows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) tasks.findViewById(R.id.listView)).getCount());
        // the EIN screen too, and the end of the user's EIN write is the user's screen to report
        EINWriteActivity ein = open(EINWriteActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EINWriteActivity.class).putExtra("code", "SIM_EIN_CODE"));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(wait).isCancelable());
        peer.send("{\"s\":\"u1\",\"r\":\"expert9\",\"c\":\"{\\\"FUCID\\\":\\\"SETEIN\\\",\\\"FUCITEM\\\":\\\"EVENTEND\\\"}\"}");
        // The user's SETEIN EVENTEND closes the wait, and the expert's screen stays open.
        until(() -> !wait.isShowing());
        assertFalse(ein.isFinishing());
    }
}
