/*
 * Drives GaoDeMapSearchForJSWPActivity, which picks a place for the delegate form. open starts it
 * around a station with an allowed range and a place, then simulates a first fix there. The tests
 * pick a place by tapping the map, by a fresh fix, or through the search list, then commit and
 * read the result extras. Waits use RouteTrackingTest.settle to advance the looper clock. address
 * adds real sleeps, because reverse geocoding answers from a worker thread.
 */
package com.quatelin.xcfw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fawde.xcfw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picking a place for the delegate form: by tap or by search within the allowed range, and back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class PlacePickerTest {

    /**
     * Province, city and district separated by spaces, passed as the "place" extra.
     */
    private static final String WUXI = "江苏省 无锡市 梁溪区";

    /** opens the picker around Wuxi station with this allowed range and place, after the device's first fix there */
    private Activity open(String offset, String place) {
        // Permissions are granted before the screen is built, so it can ask for fixes without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // longitude and latitude are the station centre and offset is the allowed range as a
        // string; the fault-car coordinates and the address are empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaoDeMapSearchForJSWPActivity.class)
                .putExtra("longitude", "120.3018").putExtra("latitude", "31.5887").putExtra("offset", offset)
                .putExtra("fault_car_lng", "").putExtra("fault_car_lat", "").putExtra("address", "")
                .putExtra("place", place);
        Activity picker = Robolectric.buildActivity(GaoDeMapSearchForJSWPActivity.class, intent).setup().get();
        // Setup posts run first, then a fix arrives at the same point as the station.
        RouteTrackingTest.settle();
        LocationManager lm = (LocationManager) picker.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(RouteTrackingTest.fix(31.5887, 120.3018));
        RouteTrackingTest.settle();
        return picker;
    }

    private static void tap(View map, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart with no meta state, read as a tap; settle
        // then lets the map's click handling run.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        RouteTrackingTest.settle();
    }

    /** waits for the reverse geocoding on the screen's worker thread */
    private static String address(Activity picker) throws InterruptedException {
        TextView address = picker.findViewById(R.id.tv_address);
        // At most 40 × 50 ms, about 2 s, waiting for text that starts with the province; the text
        // is returned even on timeout, so the caller's assert shows what arrived.
        for (int i = 0; i < 40 && !address.getText().toString().startsWith("江苏省"); i++) {
            Thread.sleep(50);
            RouteTrackingTest.settle();
        }
        return address.getText().toString();
    }

    private static String text(Activity picker, int id) {
        return ((TextView) picker.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedPlaceComesBackWithItsStreetAddress() throws Exception {
        Activity picker = open("5000", WUXI);
        View map = picker.findViewById(R.id.map);
        // 40 px right of the centre means east, so the longitude must grow a little beyond the
        // station's 120.3018.
        tap(map, map.getWidth() / 2f + 40, map.getHeight() / 2f);
        assertEquals("江苏省无锡市梁溪区兴昌北路1号", address(picker));
        double longitude = Double.parseDouble(text(picker, R.id.tv_jingdu));
        assertTrue(longitude > 120.3019 && longitude < 120.3025);

        picker.findViewById(R.id.btn_commit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The returned address is only the street part, without the province, city and district
        // that tv_address shows.
        assertEquals("兴昌北路1号", result.getStringExtra("address"));
        // Coordinates come back as the same strings the screen displays.
        assertEquals(text(picker, R.id.tv_jingdu), result.getStringExtra("longitude"));
        assertEquals(text(picker, R.id.tv_weidu), result.getStringExtra("latitude"));
    }

    @Test
    public void aPlaceOutsideTheAllowedRangeIsRefused() throws Exception {
        // With a range of 50, the top-left corner of the map is expected to be refused, and the
        // shown longitude stays unchanged.
        Activity picker = open("50", WUXI);
        String before = text(picker, R.id.tv_jingdu);
        tap(picker.findViewById(R.id.map), 0, 0);
        assertEquals("已超出可修改范围!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, text(picker, R.id.tv_jingdu));

        // no place chosen yet and no address: a fix asked for again is checked as well
        ShadowToast.reset();
        Activity unplaced = open("50", "请选择省市区");
        before = text(unplaced, R.id.tv_jingdu);
        unplaced.findViewById(R.id.tv_get_location).performClick();
        // 31.65, 120.40 is about 11 km from the station: 0.0613° of latitude is about 6.8 km and
        // 0.0982° of longitude is about 9.3 km at this latitude.
        shadowOf((LocationManager) unplaced.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(RouteTrackingTest.fix(31.65, 120.40));
        RouteTrackingTest.settle();
        assertEquals("已超出可修改范围!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, text(unplaced, R.id.tv_jingdu));
    }

    @Test
    public void aSearchedPlaceIsPickedFromTheList() throws Exception {
        Activity picker = open("5000", WUXI);
        picker.findViewById(R.id.search).performClick();
        // the phone's back leaves the search for the map and its panel
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The hidden list and the visible panel are the map state the back key returns to.
        assertEquals(View.GONE, picker.findViewById(R.id.ll).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_location).getVisibility());
        picker.findViewById(R.id.search).performClick();
        ((TextView) picker.findViewById(R.id.search_input)).setText("三阳");
        picker.findViewById(R.id.search_go_btn).performClick();
        // settle lets the search result reach the list.
        RouteTrackingTest.settle();
        ListView list = picker.findViewById(R.id.ll);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the first row with a view from the adapter, position 0 and id 0 picks that
        // result.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        picker.findViewById(R.id.btn_commit).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("梁溪区三阳广场", result.getStringExtra("address"));
        assertEquals("120.3001", result.getStringExtra("longitude"));
        assertEquals("31.5758", result.getStringExtra("latitude"));
    }
}
