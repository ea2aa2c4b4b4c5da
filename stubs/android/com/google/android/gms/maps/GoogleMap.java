// Stand-in for Google Maps (see SupportMapFragment): it keeps the camera, lines and markers that the app sets and
// shows them on the fragment's view.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final TextView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polyline> lines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center = new LatLng(0, 0);
    private float zoom = 2;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocation;

    GoogleMap(TextView view) {
        this.view = view;
        show();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        // The type is only kept: unlike the real map, nothing shown changes with it.
        mapType = type;
    }

    /** like the real map, asks for the location permission to be held */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocation = enabled;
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

    public void animateCamera(CameraUpdate update) {
        // The camera jumps to the target at once, where the real map animates there over time.
        center = update.target;
        zoom = update.zoom;
        show();
    }

    public void clear() {
        lines.clear();
        markers.clear();
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder(String.format(Locale.US, "center %.6f,%.6f zoom %.0f", center.latitude, center.longitude, zoom));
        if (myLocation) text.append(" my-location");
        for (Polyline line : lines) text.append("\nline ").append(line.describe());
        for (Marker marker : markers) text.append("\nmarker ").append(marker.describe());
        view.setText(text);
    }
}
