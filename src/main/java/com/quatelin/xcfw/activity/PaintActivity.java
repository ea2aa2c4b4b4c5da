/*
 * Draws a technician's travel route on a map in one of two modes, chosen by the "look" extra. In
 * live mode (look 0), each onResume reloads the stored points for the order from the local
 * database into latLngs and draws them. After that, the broadcast receiver and the location
 * callback append new points and ask the main-thread handler to redraw the whole polyline. In view
 * mode, onCreate shows text built from amap_travel_meilage, out_duration and junsu, then fetches
 * the recorded track from the server. The response is parsed on OkHttp's worker thread and handed
 * to paintAll, which draws on the UI thread and adds start and end markers. The receiver is
 * registered in onResume and unregistered in onPause, so points only arrive while the activity is
 * in the foreground.
 */
package com.quatelin.xcfw.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fawde.xcfw.R;
import cn.com.fawde.xcfw.ServerAddress;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.quatelin.xcfw.Position.LocationCallBack;
import com.quatelin.xcfw.bean.LocationBean;
import com.quatelin.xcfw.userdata.GrConstantsBean;
import com.quatelin.xcfw.userdata.GrSQLUtil;
import com.quatelin.xcfw.utils.LocalManageUtil;
import com.quatelin.xcfw.utils.LongLightUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行驶轨迹地图
 */
public class PaintActivity extends GrBaseActivity implements LocationCallBack {
    private static final float ACCURACY_THRESHOLD = 50.0F;
    AMap aMap;
    private String type;
    /**
     * Read once in onCreate, defaulting to 0 when the extra is absent; the receiver also checks
     * it, so live points are dropped in view mode.
     */
    private int look;      //非0时为查看模式
    private Polyline addPolyline;
    /**
     * Live-mode points in arrival order. It is created in onCreate, cleared and refilled from the
     * database on each live-mode onResume, appended to by the receiver and by callback, and
     * redrawn in full by paint().
     */
    private List<LatLng> latLngs;
    private String bill_id;
    private String delegate_id;
    private String dispatch_id;
    private String tech_id;
    private String amap_travel_meilage;
    private String junsu;
    private String out_duration;
    private String lineType;
    /**
     * A new instance is made on every onResume and unregistered in onPause, so each registration
     * has exactly one matching unregister.
     */
    private CoordinateBroadCast coordinateBroadCast;
    private String sid;
    private String travel_meilage;
    private String againMap;
    private Map<String, Object> map;

    /**
     * 默认的，利用receiver获取定位信息
     */
    public class CoordinateBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread. A coordinate of exactly 0, which is also the default when
            // an extra is missing, is treated as no fix and dropped.
            String action = intent.getAction();
            if ("com.quatelin.xcfw.Position.PositionGDService.Broadcast".equals(action)) {
                //获取接收到的自定义广播中的经纬度
                double longitude = intent.getDoubleExtra("longitude", 0);
                double latitude = intent.getDoubleExtra("latitude", 0);
                if (look == 0 && longitude != 0 && latitude != 0) {
                    latLngs.add(new LatLng(latitude, longitude));
                    // Drawing is left to the handler, which ignores the message code and redraws
                    // every point in latLngs.
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocalManageUtil.setApplicationLanguage(this);
        // Keeps the screen on while the route is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);
        LongLightUtils.keepScreenLongLightOn(this);

        type = getIntent().getStringExtra("type");
        bill_id = getIntent().getStringExtra("bill_id");
        delegate_id = getIntent().getStringExtra("delegate_id");
        dispatch_id = getIntent().getStringExtra("dispatch_id");
        tech_id = getIntent().getStringExtra("tech_id");
        sid = getIntent().getStringExtra("sid");
        lineType = getIntent().getStringExtra("lineType");
        look = getIntent().getIntExtra("look", 0);
        againMap = getIntent().getStringExtra("againMap");
        travel_meilage = getIntent().getStringExtra("travel_meilage");
        amap_travel_meilage = getIntent().getStringExtra("amap_travel_meilage");
        out_duration = getIntent().getStringExtra("out_duration");
        junsu = getIntent().getStringExtra("junsu");
        map = (Map<String, Object>) getIntent().getSerializableExtra("params");


        if (look == 0) {
            setHeader(getString(R.string.outbound_route));
        } else {
            setHeader(getString(R.string.outbound_route_view));
            TextView tv_licheng = findViewById(R.id.tv_licheng);
            tv_licheng.setVisibility(View.VISIBLE);
            String s = "";
            // The label falls back to "0" when the value is null, empty or the literal text
            // "undefined"; for example, "12.5" is passed straight into the mileage format.
            if (!TextUtils.isEmpty(amap_travel_meilage) && !amap_travel_meilage.equals("") && !amap_travel_meilage.equals("undefined")) {
                s +=  String.format(getString(R.string.mileage), amap_travel_meilage);
            } else {
                s +=  String.format(getString(R.string.mileage), "0");
            }

            // out_duration and junsu are appended, each after two spaces, only when lineType is
            // "0"; any other lineType shows mileage alone.
            if (lineType.equals("0")) {
                s += "  ";
                if (!TextUtils.isEmpty(out_duration) && !out_duration.equals("") && !out_duration.equals("undefined")) {
                    s +=  String.format(getString(R.string.mileage_s),out_duration);
                } else {
                    s +=  String.format(getString(R.string.mileage_s), "0");
                }
                s += "  ";
                if (!TextUtils.isEmpty(junsu) && !junsu.equals("") && !junsu.equals("undefined")) {
                    s +=  String.format(getString(R.string.mileage_j), junsu);
                } else {
                    s += String.format(getString(R.string.mileage_j), "0");
                }
            }
            tv_licheng.setText(s);
        }

        mMapView = findViewById(R.id.map);
        // The MapView needs the activity lifecycle forwarded to it: create here, and resume,
        // pause, destroy and save-state in the matching overrides below.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Initial zoom before any point is known; drawing methods later re-centre on the last
        // point.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        // Created before onResume runs, because onResume clears it and reloads it in live mode.
        latLngs = new ArrayList<>();

        // View mode loads the track once from the server; live mode loads from the database in
        // onResume instead.
        if (look != 0) {
            initNetLines();
        }

    }

    /**
     * Loads every stored point for type and the three ids tagged "GDMAP", parses their text
     * coordinates into latLngs, draws one polyline and centres on the newest point. With no stored
     * rows, nothing is drawn and the camera stays put. It does not clear latLngs itself; onResume
     * does that first.
     */
    private void initLines() {
        List<LocationBean> list = GrSQLUtil.getInstance().getLocationBeanListAll(type, bill_id, delegate_id, dispatch_id, "GDMAP");
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                latLngs.add(new LatLng(Double.parseDouble(list.get(i).getLatitude()), Double.parseDouble(list.get(i).getLongitude())));
            }
            addPolyline = aMap.addPolyline(new PolylineOptions().
                    addAll(latLngs).width(20).color(Color.argb(255, 103, 194, 255)));
            LatLng latLng = latLngs.get(latLngs.size() - 1);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        }
    }


    /**
     * 查看
     */
    private void initNetLines() {
        // Builds the query parameters. A null, empty or literal "null" bill_id becomes "", so
        // bill_id "null" is sent as bill_id=.
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(bill_id)) {
            params.put("bill_id", "");
        } else {
            if (!bill_id.equals("null")) {
                params.put("bill_id", bill_id);
            } else {
                params.put("bill_id", "");
            }
        }
        // tech_id and sid are put as received, with no empty check.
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
        // The server receives lineType under the key is_half_pick.
        params.put("is_half_pick", lineType);
        params.put("sid", sid);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // getUrl appends the parameters to the address returned by ServerAddress.of to build a GET
        // request.
        final Request request = new Request.Builder()
                .url(getUrl(params, ServerAddress.of("http://203.0.113.10:9821/app/srv/service/technician/gps/page")))
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the callbacks on a worker thread, so every toast and map change below is
        // posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read into a single string, which consumes the response.
                String jsonData = response.body().string();
                System.out.print("===========获取行驶轨迹" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String code = jsonObject.getString("status");

                    // Only a status of "Y" counts as success. Any other status shows the
                    // request-failed toast, and an empty or missing data array shows the no-route
                    // toast.
                    if (code.equals("Y")) {
                        // All points go into one inner list, so paintAll always gets a single
                        // segment from this path.
                        ArrayList<List<LatLng>> arrayList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<LatLng> list = new ArrayList<LatLng>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                LatLng latLng = new LatLng(object.getDouble("latitude"), object.getDouble("longitude"));
                                list.add(latLng);
                            }
                            arrayList.add(list);
                            paintAll(arrayList);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PaintActivity.this, "暂无路线", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PaintActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Bad JSON, including a missing status, latitude or longitude key, is only
                    // printed; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces everything on the map with the given segments. Only the first segment gets start
     * and end markers and moves the camera to its last point at zoom 14; later segments are drawn
     * as plain polylines. For example, segments of 5 and 3 points give markers at the first
     * segment's points 0 and 4, and the 3-point segment is drawn without markers.
     */
    private void paintAll(final ArrayList<List<LatLng>> allList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Clearing first removes earlier polylines and markers, so repeated calls do not
                // stack.
                aMap.clear();
                for (int i = 0; i < allList.size(); i++) {

                    if (i == 0) {
                        List<LatLng> firstList = allList.get(i);
                        addPolyline = aMap.addPolyline(new PolylineOptions().
                                addAll(firstList).width(20).color(Color.argb(255, 103, 194, 255)));
                        if (firstList != null && firstList.size() >= 1) {
                            aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.amap_start))).position(firstList.get(0)));
                            aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.amap_end))).position(firstList.get(firstList.size() - 1)));
                        }
                        LatLng latLng = allList.get(i).get(allList.get(i).size() - 1);
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

                    } else {
                        aMap.addPolyline(new PolylineOptions().
                                addAll(allList.get(i)).width(20).color(Color.argb(255, 103, 194, 255)));
                    }
                }

            }
        });
    }

    /**
     * 画图
     *
     * @param latitude
     * @param longitude
     */
    private void paint(final double latitude, final double longitude) {
        latLngs.add(new LatLng(latitude, longitude));
        if (latLngs.size() < 2) {
            return;
        }
        aMap.clear();
        addPolyline = aMap.addPolyline(new PolylineOptions().
                addAll(latLngs).width(20).color(Color.argb(255, 103, 194, 255)));
        LatLng latLng = latLngs.get(latLngs.size() - 1);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));

    }

    /**
     * Redraws the whole of latLngs as one polyline after clearing the map; an empty list draws
     * nothing. It pans to the newest point but keeps the user's current zoom.
     */
    private void paint() {
        if (latLngs.size() < 1) {
            return;
        }
        aMap.clear();
        addPolyline = aMap.addPolyline(new PolylineOptions().
                addAll(latLngs).width(20).color(Color.argb(255, 103, 194, 255)));
        LatLng latLng = latLngs.get(latLngs.size() - 1);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Resets the shared flag in GrConstantsBean to false when the map screen goes away.
        GrConstantsBean.getInstance().setIs_open_map(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

        if (look == 0) {
            // Cleared before reloading so stored points are not added a second time after each
            // pause and resume.
            latLngs.clear();
            initLines();
        }
        coordinateBroadCast = new CoordinateBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quatelin.xcfw.Position.PositionGDService.Broadcast");
        // From API 33, a receiver registered at runtime must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(coordinateBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(coordinateBroadCast, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(coordinateBroadCast);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main looper. paint() therefore runs on the UI thread even for points that arrive through
     * callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            paint();
        }
    };

    MapView mMapView = null;


    /**
     * Appends each entry as key=value, with "?" before the first and "&" before the rest, in
     * HashMap iteration order rather than insertion order. Values are appended verbatim, and a
     * null value is appended as the text "null". For example, {sid=a, tech_id=b} gives
     * url?sid=a&tech_id=b, or the same pairs in another order. A null map returns url unchanged.
     */
    private String getUrl(HashMap<String, String> params, String url) {
        if (params != null) {
            StringBuffer stringBuffer = null;
            Set<String> keyValues = params.keySet();

            for (String key : keyValues) {
                String value = params.get(key);
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append("?");
                } else {
                    stringBuffer.append("&");
                }
                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(value);
            }
            url += stringBuffer.toString();
        }
        return url;
    }

    @Override
    public void callback(double longitude, double latitude) {

        // Unlike the receiver, this path adds the point without checking look or zero coordinates,
        // then asks the handler to redraw.
        Log.d("==============", "========" + latitude + "," + longitude);
        latLngs.add(new LatLng(latitude, longitude));
        handler.sendEmptyMessage(1);
    }
}
