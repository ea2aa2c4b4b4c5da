/*
 * Records a GPS track for one job. onStartCommand stores the job ids and asks the GPS provider for
 * fixes every "time" seconds. Each fix in onLocationChanged becomes a stored LocationBean and a
 * broadcast within the app, and onDestroy removes the listener. PositionGLService overrides
 * broadcastAction so that the same tracking is sent under its own action.
 */
package com.quatelin.xcfw.Position;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.quatelin.xcfw.bean.LocationBean;
import com.quatelin.xcfw.userdata.GrSQLUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 轨迹定位服务: tracks one job. Every fix of the device's GPS, each "time" seconds, is stored as a LocationBean
 * (maptype "GDMAP", not uploaded yet, for JswpUtil.uploadCoordinate) and broadcast with its longitude and latitude
 * to the open route screen. Stopping the service stops the tracking.
 */
public class PositionGDService extends Service implements LocationListener {
    private static final String TAG = "PositionGDService";
    private String tech_id;
    private String bill_id;
    private String delegate_id;
    private String dispatch_id;
    /**
     * Set to false after the first fix and never reset, so a later start command for a new job
     * does not mark that job's first fix.
     */
    private boolean isFirst = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        tech_id = intent.getStringExtra("tech_id");
        bill_id = intent.getStringExtra("bill_id");
        delegate_id = intent.getStringExtra("delegate_id");
        dispatch_id = intent.getStringExtra("dispatch_id");
        // Defaults to 2, which gives a minimum interval of 2000 ms; a distance of 0 means movement
        // does not limit updates.
        int time = intent.getIntExtra("time", 2);
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        lm.removeUpdates(this);
        try {
            // Fixes are delivered on the main looper; without location permission, the service
            // stops itself.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, time * 1000L, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.e(TAG, "no location permission: " + e.getMessage());
            stopSelf();
        }
        // The system will not restart the service after killing it, so tracking ends until the
        // service is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationBean bean = new LocationBean();
        bean.setTech_id(tech_id);
        bean.setBill_id(bill_id);
        bean.setDelegate_id(delegate_id);
        bean.setDispatch_id(dispatch_id);
        bean.setLongitude(String.valueOf(location.getLongitude()));
        bean.setLatitude(String.valueOf(location.getLatitude()));
        // Records the time the fix was received, by the device clock, not the fix's own time.
        bean.setPosition_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        // Only the GPS provider is requested here, so these fixes get is_gps "1" and is_net "0".
        bean.setIs_gps(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? "1" : "0");
        bean.setIs_net(LocationManager.NETWORK_PROVIDER.equals(location.getProvider()) ? "1" : "0");
        bean.setIs_first(isFirst ? "1" : "0");
        // the route screens and the upload read "GDMAP" rows, the Google ones too
        bean.setMaptype("GDMAP");
        bean.setIs_upload("0");
        isFirst = false;
        // The row is saved before the broadcast, so a receiver that reads the stored track already
        // sees this point.
        GrSQLUtil.getInstance().save(bean);
        Intent intent = new Intent(broadcastAction());
        intent.setPackage(getPackageName());
        intent.putExtra("longitude", location.getLongitude());
        intent.putExtra("latitude", location.getLatitude());
        sendBroadcast(intent);
    }

    protected String broadcastAction() {
        return "com.quatelin.xcfw.Position.PositionGDService.Broadcast";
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

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }
}
