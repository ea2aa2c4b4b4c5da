/*
 * Draws a travel route as a polyline on a Google map, in one of two modes chosen by look. In edit
 * mode (look == 0) each onResume rebuilds latLngs from the local database through GrSQLUtil, then
 * appends live coordinates from the position broadcast or the LocationCallBack callback and
 * redraws through a Handler on the UI thread. In view mode the route is fetched once over HTTP in
 * onCreate and drawn with start and end markers by paintAll. The map arrives asynchronously in
 * onMapReady, so paint checks mMap for null there and onMapReady calls paint to draw points
 * gathered earlier. Fused location updates start only once the location settings check has passed
 * and permission is recorded, and they stop after the first fix.
 */
package com.quatelin.xcfw.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fawde.xcfw.R;
import cn.com.fawde.xcfw.ServerAddress;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.quatelin.xcfw.Position.LocationCallBack;
import com.quatelin.xcfw.bean.LocationBean;
import com.quatelin.xcfw.userdata.GrConstantsBean;
import com.quatelin.xcfw.userdata.GrSQLUtil;
import com.quatelin.xcfw.utils.LocalManageUtil;
import com.quatelin.xcfw.utils.LongLightUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**使用谷歌地图绘制路径
 */

public class GooglePaintActivity extends GrBaseActivity implements
        GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,LocationCallBack {
    private final static String TAG = "GooglePaintActivity";

    private static final int DEFAULT_ZOOM_SCALE = 12;
    private static final LatLng mDeafultLocation = new LatLng(39.9, 116.39);
    private GoogleApiClient mGoogleApiClient;
    private boolean mLocationPermissionGranted;
    private long mExitTime;
    private static final String REQUESTING_LOCATION_UPDATES_KEY = "location_update";
    private static final int REQUEST_CHECK_SETTING = 2;
    /**
     * Set when the location settings check succeeds or its resolution dialog returns OK;
     * onConnected starts fused updates only while it is true.
     */
    private boolean mLocationUpdate;
    /**
     * True until the first location fix arrives; that fix turns off the my-location layer and
     * stops fused updates, then this flag becomes false.
     */
    private boolean isFirst = true;
    private String type;
    private String bill_id;//入厂的订单的bill_id
    private String delegate_id;//委托单的bill_id
    private String dispatch_id;//派工单的bill_id
    private String tech_id;
    private Map<String, Object> map;
    private  String sid;

    private CoordinateBroadCast coordinateBroadCast;
    private String  travel_meilage;//路程
    private String  amap_travel_meilage;//高德的路程

    /**
     * Geo Data API client
     */
    private GeoDataClient mGeoDataClient;

    /**
     * Place Detection API client
     */
    private PlaceDetectionClient mPlaceDetectionClient;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * 谷歌地图
     */
    private GoogleMap  mMap;

    private static final int MAX_LIKELYPLACE_NUMBER = 5;

    /**
     * last known  location on the device
     */
    private Location mLastLocation;

    /**
     * Fused Location Provider
     */
    private FusedLocationProviderClient mFusedLocationClient;

    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private Marker myPositionMarker;
    private String  lineType;
    /**
     * Any non-zero value selects the one-off server fetch; 0 selects live drawing from the
     * database and broadcasts.
     */
    private int look;//0=能操作;其他=查看
    private int againMap;

    private static final int PLACE_PICKER_REQUEST = 1;

    //点的集合
    private ArrayList<LatLng> latLngs;
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    private String[] mLikelyPlaceName;
    private LatLng[] mLikelyPlaceLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocalManageUtil.setApplicationLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_paint);
        LongLightUtils.keepScreenLongLightOn(this);

        type = getIntent().getStringExtra("type");
        bill_id = getIntent().getStringExtra("bill_id");
        delegate_id = getIntent().getStringExtra("delegate_id");
        dispatch_id = getIntent().getStringExtra("dispatch_id");
        tech_id = getIntent().getStringExtra("tech_id");
        sid = getIntent().getStringExtra("sid");
        lineType = getIntent().getStringExtra("lineType");
        // Both int extras default to 0 when absent, so an intent without "look" opens in edit
        // mode.
        look = getIntent().getIntExtra("look", 0);
        againMap = getIntent().getIntExtra("againMap", 0);
        travel_meilage =  getIntent().getStringExtra("travel_meilage");
        amap_travel_meilage =  getIntent().getStringExtra("amap_travel_meilage");
        map = (Map<String, Object>) getIntent().getSerializableExtra("params");
        if (look == 0) {
            setHeader(getString(R.string.outbound_route));
        } else {
            setHeader(getString(R.string.outbound_route_view));
            TextView tv_licheng = findViewById(R.id.tv_licheng);
            tv_licheng.setVisibility(View.VISIBLE);
            // A null or empty mileage shows "0" in the mileage string.
            if (!TextUtils.isEmpty(travel_meilage)&&!travel_meilage.equals("")){
                tv_licheng.setText(String.format(getString(R.string.mileage),travel_meilage+ ""));
            }else {
                tv_licheng.setText(String.format(getString(R.string.mileage),"0"));
            }

        }

        latLngs = new ArrayList<>();
        // Connection results come back to this activity's onConnected and onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(LocationServices.API)
                .enableAutoManage(this, this)
                .build();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mPlaceDetectionClient = Places.getPlaceDetectionClient(this);

        // getMapAsync delivers the map later in onMapReady; until then mMap is null, which paint,
        // initLines and paintAll check for.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // The settings check starts here, before the API client connects in onStart.
        createLocationRequest();
        // View mode loads its route once, here; edit mode loads stored points in onResume instead.
        if (look != 0) {
            initNetLines();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mLocationUpdate);
        super.onSaveInstanceState(outState);
    }

    /**
     * Prepares a high-accuracy request (every 10 s, never faster than every 5 s), the callback
     * that handles fixes, and an asynchronous check that device settings satisfy the request.
     * Success only sets mLocationUpdate; a resolvable failure opens the system dialog, whose
     * outcome returns to onActivityResult with REQUEST_CHECK_SETTING.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    Log.d(TAG, "onLocationResult: 位置更新信息为空");
                    return;
                }
                List<Location> locations = locationResult.getLocations();
                for (Location location : locations) {
                    // Only the first fix turns off the my-location layer and stops updates; later
                    // fixes in the same batch are just logged. If neither location permission is
                    // held, the rest of the batch is dropped and isFirst stays true.
                    if (isFirst) {
                        if (ActivityCompat.checkSelfPermission(GooglePaintActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(GooglePaintActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        mMap.setMyLocationEnabled(false);
                        stopLocationUpdate();
                    }
                    isFirst = false;
                    Log.d(TAG, "onLocationResult: 位置更新" + String.format("latitude %f longitude %f",
                            location.getLatitude(), location.getLongitude()));
                }
            }
        };
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        //监听任务是否成功
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                mLocationUpdate = true;
            }
        });
        // A failure that is not a ResolvableApiException leaves mLocationUpdate false, so
        // onConnected will not start updates.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException exception = (ResolvableApiException) e;
                    try {
                        exception.startResolutionForResult(GooglePaintActivity.this, REQUEST_CHECK_SETTING);
                    } catch (IntentSender.SendIntentException sendIntent) {
                        //Ignored
                    }
                }
            }
        });
    }

    /**
     * Does nothing until mLocationPermissionGranted is set; with a null looper the callback runs
     * on the calling thread's looper.
     */
    private void startLocationUpdate() {
        try {
            if (mLocationPermissionGranted) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "locationUpdate: " + e.getMessage());
        }
    }

    /**
     * Also a no-op before permission is recorded; both onPause and the first location fix call it.
     */
    private void stopLocationUpdate() {
        try {
            if (mLocationPermissionGranted) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "locationUpdate: " + e.getMessage());
        }
    }

    /**
     * Needs mMap, which is why onMapReady calls it; if the fine-location permission is missing,
     * the answer arrives in onRequestPermissionsResult.
     */
    private void getLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
            mMap.setMyLocationEnabled(true);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Only the first result is read because only ACCESS_FINE_LOCATION is requested. Granting here
     * enables the map layer but does not start updates; those start from onConnected or
     * onActivityResult.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult: location permission granted ");
                mLocationPermissionGranted = true;
                mMap.setMyLocationEnabled(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored; this path starts updates directly
        // instead of waiting for onConnected.
        if (requestCode == REQUEST_CHECK_SETTING && resultCode == RESULT_OK) {
            //start location update
            mLocationUpdate = true;
            startLocationUpdate();
        }
    }

    /**
     * Map settings are applied before getLocationPermission uses mMap, then paint draws any points
     * collected before the map existed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        getLocationPermission();
        paint();
    }

    /**
     * Starts updates only if the settings check already succeeded; a success that arrives later
     * leaves updates for the next connection.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected: ");
        if (mGoogleApiClient.isConnected()) {
            if (mLocationUpdate) {
                startLocationUpdate();
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: " + connectionResult.getErrorMessage());
    }

    /**
     * Each onResume registers a new receiver instance, so this unregister keeps the pair balanced
     * and stops broadcasts while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(coordinateBroadCast);
        stopLocationUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The buffer is cleared before reloading from the database so stored points are not added
        // twice across resumes.
        if (look == 0) {
            latLngs.clear();
            initLines();
        }
        coordinateBroadCast = new CoordinateBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quatelin.xcfw.Position.PositionGLService.Broadcast");
        registerReceiver(coordinateBroadCast, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * The parameters arrive longitude first, while LatLng takes latitude first; the redraw is
     * queued through handler.
     */
    @Override
    public void callback(double longitude, double latitude) {
        Log.d("==============", "========" + latitude +","  + longitude);
        latLngs.add(new LatLng(latitude, longitude));
        handler.sendEmptyMessage(1);

    }

    /**
     * Created with the looper of the thread that builds the activity, so paint runs there even
     * when callback is called from another thread; the message code is not read.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            paint();
        }
    };

    /**
     * Loads every stored point for these ids with "GDMAP" as the last argument and appends them to
     * latLngs, so callers clear the list first. Latitude and longitude are stored as strings; a
     * non-numeric one throws NumberFormatException.
     */
    private void  initLines() {
        List<LocationBean> locationBeanListAll = GrSQLUtil.getInstance().getLocationBeanListAll(type, bill_id, delegate_id, dispatch_id, "GDMAP");

        if (locationBeanListAll != null && locationBeanListAll.size() > 0) {
            for (int i = 0; i < locationBeanListAll.size(); i++) {
                latLngs.add(new LatLng(Double.parseDouble(locationBeanListAll.get(i).getLatitude()), Double.parseDouble(locationBeanListAll.get(i).getLongitude())));
            }
            // 地图可能尚未加载完成, 加载完成后由 onMapReady 绘制
            if (mMap != null) {
                // Drawn without clearing the map, on top of whatever is there; the camera moves to
                // the newest point at zoom 14.
                mMap.addPolyline(new PolylineOptions().width(20).color(Color.argb(255, 103, 194, 255)).clickable(true).addAll(latLngs));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngs.get(latLngs.size() - 1), 14));
            }
        }
    }

    /**
     * Builds query parameters, with empty strings for missing ids, and sends an asynchronous GET.
     * The callbacks run on an OkHttp worker thread, so each toast is posted with runOnUiThread.
     * tech_id, sid and lineType are put as they are, so a null becomes the text "null" in the URL.
     */
    private void initNetLines() {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(bill_id)) {
            params.put("bill_id", "");
        } else {
            params.put("bill_id", bill_id);
        }
        params.put("tech_id", tech_id);
        if (TextUtils.isEmpty(dispatch_id)) {
            params.put("dispatch_id", "");
        } else {
            params.put("dispatch_id", dispatch_id);
        }
        if (TextUtils.isEmpty(delegate_id)) {
            params.put("delegate_id", "");
        } else {
            params.put("delegate_id", delegate_id);
        }



        params.put("is_half_pick", lineType + "");
        params.put("sid", sid);
        String url = getUrl(params, ServerAddress.of("http://203.0.113.10:9821/app/srv/service/technician/gps/page"));
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GooglePaintActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Reads the whole body on this worker thread before parsing.
                String json = response.body().string();
                System.out.print("===========获取行驶轨迹" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // the route server answers {"status":"Y","data":[{latitude,longitude}...]}, one line of points
                    if ("Y".equals(jsonObject.getString("status"))) {

                        // Wrapped as a list of lines because paintAll takes several; this response
                        // adds at most one.
                        final ArrayList<List<LatLng>> list = new ArrayList<>();

                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data.length() > 0) {
                            List<LatLng> latLngList = new ArrayList<>();
                            for (int f = 0; f < data.length(); f++) {
                                JSONObject objet = data.getJSONObject(f);
                                // A missing or non-numeric field throws JSONException, which drops
                                // the whole route into the catch below with no toast.
                                latLngList.add(new LatLng(objet.getDouble("latitude"), objet.getDouble("longitude")));
                            }
                            list.add(latLngList);
                            paintAll(list);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GooglePaintActivity.this, R.string.no_route, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GooglePaintActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Clears the map and draws each line. The first line gets start and end markers, and the
     * camera moves to its last point at zoom 14; the rest are drawn plain. If mMap is still null,
     * nothing is drawn.
     */
    private void paintAll(final ArrayList<List<LatLng>> allList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMap != null) {
                    mMap.clear();
                    for (int i = 0; i < allList.size(); i++) {
                        if (i == 0) {
                            //开始绘制线
                            List<LatLng> points = allList.get(i);
                            mMap.addPolyline(new PolylineOptions().addAll(points).width(20).color(Color.argb(255, 103, 194, 255)));
                            if (points != null && points.size() >= 1) {
                                // With a single point, both markers share one position.
                                mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.amap_start))).position(points.get(0)));
                                mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.amap_end))).position(points.get(points.size() - 1)));
                            }
                            // Requires a non-empty first line; initNetLines calls this only when
                            // data.length() > 0.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(allList.get(i).get(allList.get(i).size() - 1), 14));
                        } else {
                            mMap.addPolyline(new PolylineOptions().addAll(allList.get(i)).width(20).color(Color.argb(255, 103, 194, 255)));
                        }

                    }
                }
            }
        });
    }

    /**
     * Redraws from scratch: clearing removes the previous polyline and any markers, then the whole
     * buffer is drawn and the camera follows the newest point. It returns early with no points or
     * no map, and onMapReady calls it again once the map exists.
     */
    private void paint() {
        if (latLngs.size() < 1 || mMap == null) {
            return;
        }
        mMap.clear();
        mMap.addPolyline(new PolylineOptions().width(20).color(Color.argb(255, 103, 194, 255)).clickable(true).addAll(latLngs));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngs.get(latLngs.size() - 1), 14));
    }

    /**
     * Appends each pair as key=value, the first after "?" and the rest after "&", with values
     * added as given and no encoding. HashMap order is not fixed, so {sid=a, tech_id=b} can give
     * base?sid=a&tech_id=b or base?tech_id=b&sid=a.
     */
    private String getUrl(HashMap<String, String> params, String baseUrl) {
        String url = baseUrl;
        if (params != null) {
            StringBuffer buffer = null;
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (buffer == null) {
                    buffer = new StringBuffer();
                    buffer.append("?");
                } else {
                    buffer.append("&");
                }
                buffer.append(key);
                buffer.append("=");
                buffer.append(value);
            }
            url = url + buffer.toString();
        }
        return url;
    }


    /**
     * Handles the position service broadcast. A point is added and a redraw queued only in edit
     * mode and only when both coordinates are non-zero; 0 is also the default for a missing extra.
     */
    public class   CoordinateBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.quatelin.xcfw.Position.PositionGLService.Broadcast".equals(action)) {
                double longitude = intent.getDoubleExtra("longitude", 0);
                double latitude = intent.getDoubleExtra("latitude", 0);
                if (look == 0 && longitude != 0 && latitude != 0) {
                    latLngs.add(new LatLng(latitude, longitude));
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        GrConstantsBean.getInstance().setIs_open_map(false);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }
}
