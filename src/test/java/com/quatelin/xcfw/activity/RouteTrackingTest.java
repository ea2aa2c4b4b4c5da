/*
 * Tests tracking a job: a location screen started with flag true finishes, opens the route screen
 * and starts a position service. The service is built from the intent it sent. Fixes simulated
 * through the LocationManager shadow are stored by GrSQLUtil and drawn on the route screen, and a
 * screen started with flag false stops the service. fix, settle and mapText are shared with the
 * other tests in this package. With GPS off, the location settings open first and tracking starts
 * once GPS is on.
 */
package com.quatelin.xcfw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.quatelin.xcfw.Position.PositionGDService;
import com.quatelin.xcfw.Position.PositionGLService;
import com.quatelin.xcfw.userdata.GrSQLUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Tracking a job: the location screens start the service, its fixes are stored and drawn live, and stop ends it. */
@RunWith(RobolectricTestRunner.class)
public class RouteTrackingTest {
    private Application app;
    private LocationManager lm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Permissions and GPS are set before any screen starts; the GPS-off test turns the
        // provider off again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Time and elapsed realtime come from the current clocks, so each fix carries a current
        // timestamp.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** runs the main looper through 2.5 s of the test clock, longer than the tracking interval */
    static void settle() {
        // Five steps of 500 ms; idleFor moves the test clock forward and runs every task that
        // comes due, delayed posts included.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /**
     * The map view is read as a TextView whose text lists what was drawn.
     */
    static String mapText(Activity activity) {
        return ((TextView) activity.findViewById(cn.com.fawde.xcfw.R.id.map)).getText().toString();
    }

    /**
     * flag true starts tracking and false stops it; each test passes its own bill id, so the
     * stored fixes of different tests stay apart.
     */
    private Intent tracking(Class<? extends Activity> screen, boolean start, String billId) {
        return new Intent(app, screen).putExtra("flag", start).putExtra("on_type", "0").putExtra("againMap", "0")
                .putExtra("work_type", "1").putExtra("bill_id", billId).putExtra("delegate_id", "D7")
                .putExtra("tech_id", "T1").putExtra("sid", "s1").putExtra("time", 1);
    }

    /** starts tracking through the screen, runs the service it started and sends one fix */
    private ServiceController<? extends Service> startTracking(Class<? extends Activity> screen, Class<? extends Activity> route,
                                                                Class<? extends Service> service, String billId) {
        Activity location = Robolectric.buildActivity(screen, tracking(screen, true, billId)).setup().get();
        // The location screen finishes during setup and hands over to the route screen.
        assertTrue(location.isFinishing());
        assertEquals(route.getName(), shadowOf(location).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedService takes the service intent from Robolectric's queue, so later checks
        // see only newer ones.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        // Calls onCreate, then onStartCommand with flags 0 and start id 1, just as the system
        // would for the intent.
        ServiceController<? extends Service> controller = Robolectric.buildService(service, started).create().startCommand(0, 1);
        shadowOf(lm).simulateLocation(fix(31.5887, 120.3018));
        settle();
        return controller;
    }

    @Test
    public void amapTrackingStoresFixesDrawsTheLiveRouteAndStops() {
        ServiceController<? extends Service> service = startTracking(GaodeLocationActivity.class, PaintActivity.class, PositionGDService.class, "B-amap");
        // The first fix is stored once, as not uploaded, under GDMAP.
        assertEquals(1, GrSQLUtil.getInstance().getLocationBeanList("1", "B-amap", "D7", null, "GDMAP", "0").size());

        Intent routeIntent = new Intent(app, PaintActivity.class).putExtra("type", "1").putExtra("bill_id", "B-amap").putExtra("delegate_id", "D7");
        Activity route = Robolectric.buildActivity(PaintActivity.class, routeIntent).setup().get();
        // The route screen draws the one stored fix as a line of one point.
        assertTrue(mapText(route), mapText(route).contains("line 1 points"));

        shadowOf(lm).simulateLocation(fix(31.5900, 120.3030));
        settle();
        // The second fix is appended live, making a line of two points from the first fix to the
        // new one.
        assertTrue(mapText(route), mapText(route).contains("line 2 points 31.588700,120.301800 .. 31.590000,120.303000"));

        // Starting the screen again with flag false has to stop the service.
        Robolectric.buildActivity(GaodeLocationActivity.class, tracking(GaodeLocationActivity.class, false, "B-amap")).setup();
        assertEquals(PositionGDService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Only destroy removes the service's location listener; the stop request on its own leaves
        // the controller alive.
        service.destroy();
        shadowOf(lm).simulateLocation(fix(31.6000, 120.3100));
        settle();
        // The fix after destroy is not stored, so the job keeps two fixes.
        assertEquals(2, GrSQLUtil.getInstance().getLocationBeanListAll("1", "B-amap", "D7", null, "GDMAP").size());
    }

    @Test
    public void googleTrackingDrawsTheLiveRoute() {
        startTracking(GoogleLocationActivity.class, GooglePaintActivity.class, PositionGLService.class, "B-google");
        Intent routeIntent = new Intent(app, GooglePaintActivity.class).putExtra("type", "1").putExtra("bill_id", "B-google").putExtra("delegate_id", "D7");
        Activity route = Robolectric.buildActivity(GooglePaintActivity.class, routeIntent).setup().get();
        // A settle before reading the map gives the Google screen time to draw the stored fix.
        settle();
        assertTrue(mapText(route), mapText(route).contains("line 1 points 31.588700,120.301800"));
        shadowOf(lm).simulateLocation(fix(31.5900, 120.3030));
        settle();
        assertTrue(mapText(route), mapText(route).contains("line 2 points 31.588700,120.301800 .. 31.590000,120.303000"));
    }

    @Test
    public void withGpsOffTheLocationSettingsOpenAndTrackingStartsOnceTheUserTurnsItOn() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity location = Robolectric.buildActivity(GaodeLocationActivity.class, tracking(GaodeLocationActivity.class, true, "B-off")).setup().get();
        Intent settings = shadowOf(location).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // No service starts while GPS is off.
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The user comes back with RESULT_CANCELED, and tracking is still expected to start, since
        // GPS is now on.
        shadowOf(location).receiveResult(settings, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(PositionGDService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
