/*
 * Starts StandInServer on a free port and sets its address in the system property named by
 * ServerAddress.PROPERTY for each test, then clears it. The first test stores three fixes through
 * GrSQLUtil and uploads them with JswpUtil. It waits until the store holds none of them, then
 * opens both route screens for the job and checks the drawn route, the text line and that live
 * broadcasts leave it alone. The second test expects different toasts for a job with no route and
 * for a request with an empty sid.
 */
package com.quatelin.xcfw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.fawde.xcfw.R;
import cn.com.fawde.xcfw.ServerAddress;

import com.quatelin.xcfw.bean.JswpUtil;
import com.quatelin.xcfw.bean.LocationBean;
import com.quatelin.xcfw.userdata.GrSQLUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The route server: stored fixes are uploaded and leave the store, and the route screens show a finished job's route. */
@RunWith(RobolectricTestRunner.class)
public class RouteServerTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port.
        server = StandInServer.start(0);
        // The property is set before any screen or upload runs, so every request in the test goes
        // to this server.
        System.setProperty(ServerAddress.PROPERTY, server.address());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Cleared so a later test never uses the address of a server that has stopped.
        System.clearProperty(ServerAddress.PROPERTY);
        server.stop();
    }

    /**
     * Each fix is saved as not uploaded, under GDMAP and with D9/T9; the lookups below filter on
     * these same values.
     */
    private static void store(String billId, double latitude, double longitude, String date) {
        LocationBean bean = new LocationBean();
        bean.setBill_id(billId);
        bean.setDelegate_id("D9");
        bean.setTech_id("T9");
        bean.setLatitude(String.valueOf(latitude));
        bean.setLongitude(String.valueOf(longitude));
        bean.setPosition_date(date);
        bean.setMaptype("GDMAP");
        bean.setIs_upload("0");
        GrSQLUtil.getInstance().save(bean);
    }

    /** waits for the screen's request on OkHttp's thread and its answer on the main thread */
    private static void awaitAnswer(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, about 5 s, with no final assert, so each caller asserts on its own.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The sleep gives OkHttp's thread time to get the answer, and idle then delivers the
            // callback posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** a fix of another job that the tracking service broadcasts while a finished route is viewed */
    private void live(String action) {
        // setPackage limits the broadcast to this app; 31.6, 120.31 is off the stored route, so
        // any drawing of it would change the map text.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("longitude", 120.31).putExtra("latitude", 31.6));
        RouteTrackingTest.settle();
    }

    /**
     * look=1 opens a finished route; the amap screen shows amap_travel_meilage, the Google screen
     * travel_meilage.
     */
    private static Intent view(Class<? extends Activity> screen, String billId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("look", 1).putExtra("type", "1")
                .putExtra("bill_id", billId).putExtra("delegate_id", "D9").putExtra("tech_id", "T9").putExtra("sid", "s9")
                .putExtra("lineType", "0").putExtra("amap_travel_meilage", "12.5").putExtra("travel_meilage", "12.8")
                .putExtra("out_duration", "30分钟").putExtra("junsu", "25");
    }

    @Test
    public void uploadedFixesLeaveTheStoreAndBothRouteScreensShowTheFinishedRoute() throws Exception {
        // Three fixes 10 s apart, ending at the point the place search returns.
        store("B9", 31.5887, 120.3018, "2024-05-01 08:00:00");
        store("B9", 31.5800, 120.3010, "2024-05-01 08:00:10");
        store("B9", 31.5758, 120.3001, "2024-05-01 08:00:20");
        // The arguments match the filters of the lookups that follow.
        new JswpUtil().uploadCoordinate("1", "B9", "D9", null, "s9");
        awaitAnswer(() -> GrSQLUtil.getInstance().getLocationBeanList("1", "B9", "D9", null, "GDMAP", "0").isEmpty());
        // The full list being empty too shows that uploaded fixes leave the store instead of only
        // being marked.
        assertTrue(GrSQLUtil.getInstance().getLocationBeanListAll("1", "B9", "D9", null, "GDMAP").isEmpty());

        Activity amap = Robolectric.buildActivity(PaintActivity.class, view(PaintActivity.class, "B9")).setup().get();
        // A marker appears only after the server's route has been drawn.
        awaitAnswer(() -> RouteTrackingTest.mapText(amap).contains("marker"));
        // The line joins amap_travel_meilage, out_duration and junsu from the intent.
        assertEquals("里程: 12.5公里  时长: 30分钟  均速: 25公里/小时", ((TextView) amap.findViewById(R.id.tv_licheng)).getText().toString());
        assertEquals("出车路线查看", ((TextView) amap.findViewById(R.id.top_title)).getText().toString());
        String shown = RouteTrackingTest.mapText(amap);
        // The line is described by its point count and its first and last points with six
        // decimals.
        assertTrue(shown, shown.contains("line 3 points 31.588700,120.301800 .. 31.575800,120.300100"));
        assertTrue(shown, shown.contains("marker 31.588700,120.301800 image") && shown.contains("marker 31.575800,120.300100 image"));
        live("com.quatelin.xcfw.Position.PositionGDService.Broadcast");
        // The text must stay the same, so a finished route ignores live fixes.
        assertEquals(shown, RouteTrackingTest.mapText(amap));

        Activity google = Robolectric.buildActivity(GooglePaintActivity.class, view(GooglePaintActivity.class, "B9")).setup().get();
        awaitAnswer(() -> RouteTrackingTest.mapText(google).contains("marker"));
        assertTrue(RouteTrackingTest.mapText(google).contains("line 3 points 31.588700,120.301800 .. 31.575800,120.300100"));
        live("com.quatelin.xcfw.Position.PositionGLService.Broadcast");
        assertTrue(RouteTrackingTest.mapText(google).contains("line 3 points 31.588700,120.301800 .. 31.575800,120.300100"));
        // The Google screen shows only travel_meilage.
        assertEquals("里程: 12.8公里", ((TextView) google.findViewById(R.id.tv_licheng)).getText().toString());
    }

    @Test
    public void aJobWithoutRouteAndARefusedRequestAreToldApart() throws Exception {
        // The server has no route for B-none, so the screen shows "no route".
        Robolectric.buildActivity(GooglePaintActivity.class, view(GooglePaintActivity.class, "B-none")).setup();
        awaitAnswer(() -> ShadowToast.getLatestToast() != null);
        assertEquals("暂无路线", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(PaintActivity.class, view(PaintActivity.class, "B-none").putExtra("sid", "")).setup();
        // The earlier toast still counts, so a second one is waited for; with an empty sid the
        // request fails.
        awaitAnswer(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }
}
