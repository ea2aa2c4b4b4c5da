/*
 * Base class for the repair screens' Robolectric tests. Before each test it starts a server and
 * publishes its address in the app.server system property, and after each test it clears the
 * property and stops the server. waitFor is the polling loop the tests use to let main-looper work
 * and server responses land. lastToast and loading read UI state after idling the looper.
 * createDiagnosis submits two faults through RepairViewModel and returns the server's response,
 * which the subclasses then open or list.
 */
package com.yk.bj.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.yk.bj.repair.bean.FaultRequestDiagnosisBean;
import com.yk.bj.repair.bean.FaultRequestDiagnosisListBean;
import com.yk.bj.repair.bean.RepairOkBean;
import com.yk.bj.repair.netBean.Resource;
import com.yk.bj.repair.netBean.Status;
import com.yk.bj.repair.vm.RepairViewModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The repair screens' tests: each runs against a fresh stand-in server on this machine. */
public abstract class RepairServerTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("app.server", server.address());
    }

    @After
    public void stopServer() {
        // The property is cleared before the server stops, so no later test sees this server's
        // address.
        System.clearProperty("app.server");
        server.stop();
    }

    /**
     * Polls at most 200 times, 25 ms apart (about 5 s), idling the main looper before each check
     * so that posted callbacks run. A final idle and check fail the test with "timed out" if the
     * condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** the text of the last toast the app showed */
    static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        // This assumes the latest toast has a view containing android.R.id.message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** whether the screen's loading dialog is up, or on its way */
    static boolean loading(android.support.v4.app.FragmentActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentByTag("loading_dialog") != null;
    }

    /** a diagnosis for two faults of engine EM6-420 (P0087, then the phenomenon 动力不足), made on the server through the app's request layer */
    static RepairOkBean createDiagnosis() throws InterruptedException {
        FaultRequestDiagnosisBean base = new FaultRequestDiagnosisBean();
        base.setBayesId(101);
        base.setEngineEin("");
        base.setEngineMdl("EM6-420");
        base.setNodeId(1001);
        base.setServiceStation("一号服务站");
        FaultRequestDiagnosisListBean code = new FaultRequestDiagnosisListBean();
        code.setNodeId(1001);
        code.setFaultType(0);
        code.setFaultName("P0087_燃油轨压力过低");
        FaultRequestDiagnosisListBean phenomenon = new FaultRequestDiagnosisListBean();
        phenomenon.setNodeId(1005);
        phenomenon.setFaultType(1);
        phenomenon.setFaultName("动力_动力不足");
        RepairViewModel viewModel = new RepairViewModel();
        AtomicReference<Resource<RepairOkBean>> done = new AtomicReference<>();
        // LOADING values are skipped, so the wait ends on the first finished result. Any status
        // other than SUCCESS then fails the test.
        viewModel.submitResult.observeForever(r -> {
            if (r.status != Status.LOADING) done.set(r);
        });
        viewModel.submitDiagnosis(base, Arrays.asList(code, phenomenon));
        waitFor(() -> done.get() != null);
        assertEquals(Status.SUCCESS, done.get().status);
        return done.get().data;
    }
}
