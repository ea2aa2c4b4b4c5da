package com.quatelin.xcfw.activity;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.PlaceDetectionClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Started service that requests high-accuracy fused location updates and logs each fix. The
 * connection and map listener methods only log.
 */
public class GoogleLocationService extends Service implements
        GoogleApiClient.ConnectionCallbacks,//enable the support for register callback to  listen to changes of connection status
        GoogleMap.OnMarkerClickListener,//enable support when user click a place marker
        GoogleMap.OnMyLocationButtonClickListener//enable support when user click my location button
 {
  private static final int MAX_LIKELYPLACE_NUMBER = 5;//the max number of likely place nearby
  private static final String TAG = "GoogleLocationService";//the debug tag
  private static final LatLng mDeafultLocation  = new LatLng(39.900000,116.390000);//default location
  private static final int DEFAULT_ZOOM_SCALE =  12;//defaut camera move zoom scale
  private static final  int LOCATION_PERMISSION_REQUEST_CODE = 1;//the request code for check location permission
  private static final  int REQUEST_CHECK_SETTING = 2;//the request code for check location request setting
  private static final String REQUESTING_LOCATION_UPDATES_KEY = "location_update";
  private static final int PLACE_PICKER_REQUEST = 1;
  private GoogleApiClient mGoogleApiClient;
  private boolean mLocationPermissionGranted;
  private GeoDataClient mGeoDataClient;
  private PlaceDetectionClient mPlaceDetectionClient;
  private FusedLocationProviderClient mFusedLocationClient;//The fused location provider is a location API in Google Play services that intelligently combines different signals to provide the location information that your app needs
  private Location mLastLocation;
  private String[] mLikelyPlaceName;
  private LatLng[] mLikelyPlaceLatLng;
  private Marker myPositionMarker;
  private long mExitTime;
    private boolean isFirst = true;//是否是第一次位置更新

   private int timeInterval=2;
   public GoogleLocationService() {
   }

   @Override
   public IBinder onBind(Intent intent) {
       // Binding is not supported, so this service can only be used through startService.
       throw new UnsupportedOperationException("Not yet implemented");
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
       // Defaults to 2 when the extra is absent. The request intervals set in
       // createLocationRequest are fixed and do not depend on this value.
       timeInterval=intent.getIntExtra("time",2);
       // A second start replaces the callback below, so the one registered before is removed first.
       stopLocationUpdate();
       mGoogleApiClient = new GoogleApiClient.Builder(this)
          .addConnectionCallbacks(this)
          .addApi(Places.GEO_DATA_API)
          .addApi(Places.PLACE_DETECTION_API)
          .addApi(LocationServices.API)
          .build();
      mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
      mPlaceDetectionClient = Places.getPlaceDetectionClient(this);
      // The settings check completes asynchronously on the main thread after this method returns.
      // By then getLocationPermission below has already set mLocationPermissionGranted.
      createLocationRequest();

      getLocationPermission();

       // Not recreated after the process is killed. Because of that, the intent passed to
       // onStartCommand is never a null restart intent.
       return Service.START_NOT_STICKY;
   }

   @Override
   public void onDestroy() {
       // Does nothing if permission was never granted, because updates were never requested.
       stopLocationUpdate();
       Log.d(TAG, "onLocationResult: 位置更新定位停止了");
       super.onDestroy();

   }

    /**
     * Sets up the high-accuracy location request and its callback, then checks the
     * location settings and starts location updates once they are satisfied.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(10000);//10s

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(5000);//5s

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {//when location updates

                if (locationResult == null) {
                    Log.d(TAG, "onLocationResult: 位置更新信息为空");
                    return;

                }
                for (Location location : locationResult.getLocations()) {
                    // True only for the first location this service instance receives, across
                    // every batch.
                    boolean is4mock = isFirst;
                    isFirst = false;

                    Log.d(TAG, "onLocationResult: 位置更新" + String.format("latitude %f longitude %f", location.getLatitude(), location.getLongitude()));

                }
            }
        };
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // Check whether location settings are satisfied
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied.
                mLocationUpdate = true;
                startLocationUpdate();

            }
        });

        // On failure no updates are ever requested, and the service keeps running without
        // producing locations.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }
    private boolean mLocationUpdate;//set once the location settings are satisfied
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * start the location update if the location permission is granted
     */
    private void startLocationUpdate(){
        try {
            // Without permission the request is skipped and nothing is logged. SecurityException
            // still covers the permission being revoked after the check.
            if (mLocationPermissionGranted) {
                // A null Looper delivers callbacks on the calling thread's looper, which here is
                // the main thread.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback,
                        null /* Looper */);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "locationUpdate: " + e.getMessage());
        }
    }
    /**
     * stop the location update
     */
    private void stopLocationUpdate(){
        try {
            if (mLocationPermissionGranted) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "locationUpdate: " + e.getMessage());
        }
    }
  /**
   * Only ever sets the flag to true. A service cannot show the permission prompt, so permission
   * must already be granted before the service starts.
   */
  private void getLocationPermission() {
    /*
     * Check whether the fine location permission is granted.
     */
    if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      mLocationPermissionGranted = true;
    }
  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {
    Log.d(TAG, "onConnected: ");
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    if(marker.equals(myPositionMarker)) {
      Log.d(TAG, "onMarkerClick: ");
    }
    // Returning false keeps the map's default marker click behaviour.
    return false;
  }
  @Override
  public boolean onMyLocationButtonClick() {
    Log.d(TAG, "onMyLocationButtonClick: ");
    // Returning false lets the map keep its default behaviour of moving the camera to the user's
    // location.
    return false;
  }


    @Override
    public void onConnectionSuspended(int cause) {

    }
}
