// Stand-in for AMap's 2D map (com.amap.api:map2d), see MapView: it keeps the camera, lines and markers that the app
// sets and shows them on its view; "my location" comes from Android's LocationManager (GPS provider), once for
// MyLocationStyle's locate type (1), else at its interval.
package com.amap.api.maps2d;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polyline> lines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center = new LatLng(39.9, 116.39);
    private float zoom = 10;
    private OnMapClickListener clickListener;
    private OnMyLocationChangeListener locationListener;
    private MyLocationStyle style = new MyLocationStyle();
    private LocationListener locating;
    private Location myLocation;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /**
     * The listener runs once, when the view's queue runs the posted task, whether or not anything
     * has been drawn; AMap calls it when the map has finished loading.
     */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        view.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        locationListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.style = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        LocationManager lm = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locating != null) {
            lm.removeUpdates(locating);
            locating = null;
        }
        if (!enabled) return;
        locating = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (style.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) setMyLocationEnabled(false);
                myLocation = location;
                if (style.getMyLocationType() != MyLocationStyle.LOCATION_TYPE_SHOW) {
                    center = new LatLng(location.getLatitude(), location.getLongitude());
                }
                show();
                if (locationListener != null) locationListener.onMyLocationChange(location);
            }
        };
        try {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, style.getInterval(), 0f, locating, Looper.getMainLooper());
        } catch (SecurityException e) {
            locating = null;
        }
    }

    public void clear() {
        lines.clear();
        markers.clear();
        show();
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        lines.add(line);
        show();
        return line;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) center = update.target;
        if (update.zoom != null) zoom = Math.max(3, Math.min(getMaxZoomLevel(), update.zoom));
        show();
    }

    /**
     * The camera jumps to the update at once, exactly as moveCamera does, unlike AMap, which
     * animates the move over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public float getMaxZoomLevel() {
        return 19;
    }

    /** a tap at (x, y) on the view, in Web Mercator pixels of 256-pixel tiles around the centre */
    void tap(float x, float y) {
        if (clickListener == null) return;
        double scale = 256 * Math.pow(2, zoom) / (2 * Math.PI);
        double mx = Math.toRadians(center.longitude) * scale + (x - view.getWidth() / 2f);
        double my = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(center.latitude) / 2)) * scale - (y - view.getHeight() / 2f);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(my / scale)) - Math.PI / 2);
        clickListener.onMapClick(new LatLng(lat, Math.toDegrees(mx / scale)));
    }

    void show() {
        StringBuilder text = new StringBuilder(String.format(Locale.US, "center %.6f,%.6f zoom %.0f", center.latitude, center.longitude, zoom));
        if (myLocation != null) {
            text.append(String.format(Locale.US, "\nmy location %.6f,%.6f", myLocation.getLatitude(), myLocation.getLongitude()));
        }
        for (Polyline line : lines) text.append("\nline ").append(line.describe());
        for (Marker marker : markers) text.append("\nmarker ").append(marker.describe());
        view.setText(text);
    }
}
