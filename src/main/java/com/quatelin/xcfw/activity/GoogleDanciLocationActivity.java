/*
 * Shows one GPS fix. Updates are requested on resume until the first fix arrives; that fix is
 * written to the text view and ends the listening. Pausing always removes the listener, so GPS is
 * idle while the screen is hidden.
 */
package com.quatelin.xcfw.activity;

import android.Manifest;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import cn.com.fawde.xcfw.R;

import com.quatelin.xcfw.customcamera.PermissionUtils;

/**
 * 单次定位: asks once for the device's position and shows it.
 */
public class GoogleDanciLocationActivity extends GrBaseActivity implements LocationListener {
    private LocationManager lm;
    private TextView tv_location;
    /**
     * Once true, later resumes do not ask for a location again.
     */
    private boolean located;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danci_location);
        setHeader(getString(R.string.single_location));
        tv_location = findViewById(R.id.tv_location);
        lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (located) {
            return;
        }
        try {
            // Requested every time the screen resumes, so coming back after granting permission
            // tries again; without permission, the text says so instead.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            tv_location.setText(R.string.location_no_permission);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        lm.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Set before removing updates so that a later onResume does not start listening again.
        located = true;
        lm.removeUpdates(this);
        // Longitude and latitude are passed as strings, in that order, to the location_result
        // format.
        tv_location.setText(getString(R.string.location_result, location.getLongitude() + "", location.getLatitude() + ""));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
