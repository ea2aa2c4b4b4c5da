/*
 * Drives RepairViewModel.loadRepairDetail against three kinds of server, chosen through the
 * app.server system property. Each test checks the status, code, message and data of the first
 * finished Resource that the view model publishes.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.yk.bj.repair.bean.RepairDetailBean;
import com.yk.bj.repair.netBean.Resource;
import com.yk.bj.repair.netBean.Status;
import com.yk.bj.repair.vm.RepairViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** What a screen is given when a request fails: the server's message, or the error code's text. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBoundResourceTest {
    private StandInServer standIn;
    private HttpServer failing;

    /**
     * Clears the address and stops whichever server the test started, so later tests do not reach
     * it.
     */
    @After
    public void stop() {
        System.clearProperty("app.server");
        if (standIn != null) standIn.stop();
        if (failing != null) failing.stop(0);
    }

    /**
     * Observes with observeForever, which needs no lifecycle owner, and keeps the first value
     * whose status is not LOADING. It polls up to 200 times with 25 ms sleeps, about 5 s, and
     * returns null if nothing finished.
     */
    private static Resource<RepairDetailBean> loadDetail(long id) throws InterruptedException {
        RepairViewModel viewModel = new RepairViewModel();
        AtomicReference<Resource<RepairDetailBean>> done = new AtomicReference<>();
        viewModel.repairDetail.observeForever(r -> {
            if (r.status != Status.LOADING) done.set(r);
        });
        viewModel.loadRepairDetail(id);
        for (int i = 0; i < 200 && done.get() == null; i++) {
            // Runs what is queued on the main looper, where LiveData observers are called.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return done.get();
    }

    @Test
    public void aRefusalInTheReplyGivesTheServersMessage() throws Exception {
        standIn = StandInServer.start(0);
        System.setProperty("app.server", standIn.address());
        Resource<RepairDetailBean> r = loadDetail(424242);
        assertEquals(Status.ERROR, r.status);
        // The test expects the StandInServer to refuse id 424242 with code 404 and its own
        // message, and the data to stay null.
        assertEquals(404, r.code);
        assertEquals("诊断单不存在", r.message);
        assertNull(r.data);
    }

    @Test
    public void anHttpErrorGivesTheErrorCodesText() throws Exception {
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            // A length of -1 sends status 500 with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        System.setProperty("app.server", "127.0.0.1:" + failing.getAddress().getPort());
        Resource<RepairDetailBean> r = loadDetail(1);
        assertEquals(Status.HTTP_ERROR, r.status);
        assertEquals(500, r.code);
        assertEquals("服务器异常，请稍后重试", r.message);
    }

    @Test
    public void noServerGivesTheUnknownErrorText() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the connection fails.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("app.server", "127.0.0.1:" + port);
        Resource<RepairDetailBean> r = loadDetail(1);
        assertEquals(Status.ERROR, r.status);
        assertEquals("网络异常，请稍后重试", r.message);
    }
}
