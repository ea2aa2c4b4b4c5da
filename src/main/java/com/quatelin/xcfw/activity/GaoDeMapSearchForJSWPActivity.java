/*
 * Lets the user pick a point and an address on an AMap 2D map and returns them to the calling
 * screen as the result extras longitude, latitude and address. The first location fix sets the
 * starting point from one of three sources: the device, the fault_car_lat/lng extras, or a forward
 * geocode of the place extra. After that, map taps, rows of a keyword POI search and later fixes
 * move the point. Every path writes the shared mCurrentLat/mCurrentLng and redraws a single
 * marker. Taps, later fixes and place geocodes also start a background reverse geocode, which
 * fills the address text and the province, city and district names. When an offset extra is given,
 * taps, list picks and later fixes farther than that many meters from the latitude/longitude
 * extras are rejected with a toast.
 */
package com.quatelin.xcfw.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fawde.xcfw.R;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quatelin.xcfw.customcamera.PermissionUtils;
import com.quatelin.xcfw.utils.LocalManageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 高德地图 搜索地址
 */
public class GaoDeMapSearchForJSWPActivity extends GrBaseActivity implements PoiSearch.OnPoiSearchListener, AMap.OnMapClickListener, AMap.OnMyLocationChangeListener {

    private MapView mMapView = null;
    private AMap aMap;
    private Button mBtnCommit;
    Button searchGoBtn;
    private TextView mTvAddress, mTvJingdu, mTvWeidu, mTvGetLocation;

    /**
     * The point the commit button returns. Location fixes, map taps, list picks and the place
     * geocode all write it, so whichever of them ran last decides the result.
     */
    private double mCurrentLat, mCurrentLng;

    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    /**
     * Refreshes the list adapter on the thread that built it in findAllView, which is the thread
     * running onCreate; onPoiSearched goes through it instead of touching the adapter directly.
     */
    MyHandler myHandler;
    Typeface tf;
    boolean isPoiSearched = false;
    /**
     * Created by the first reverse geocode and shut down in onDestroy. Because it has a single
     * thread, lookups run one at a time in the order they were submitted.
     */
    private ExecutorService mExecutorService;
    private GeocodeSearch geocoderSearch;
    /**
     * Search-mode flag. Only showTitle and hideTitle set it, always together with isHideTitle, so
     * the two fields hold the same value.
     */
    boolean onSearch = false;
    EditText searchEt;
    ImageView searchIv, back;
    TextView title;
    FrameLayout frameLayout;
    PoiAdapter adapter;
    private double dCurrentLat = 0;
    private double dCurrentLng = 0;
    private ListView poiListView;
    ArrayList<PoiItem> list;
    /**
     * Key/value pairs parsed from the text of the last location fix. The search actions read its
     * cityCode entry, which is null until a fix has stored one.
     */
    Map<String, String> currentInfo = new HashMap<String, String>();
    private MyLocationStyle myLocationStyle;
    /**
     * Index in list of the row picked from the current results, or -1 when none is picked; getView
     * uses it to redraw the check mark on that row.
     */
    int selectIndex = -1;
    /**
     * Check-mark view of the selected row, hidden again when another row is picked or a new search
     * starts.
     */
    ImageView currentSelectItem = null;
    private final String TAG = "gaodeDemo";
    private LinearLayout mLlLocation;
    /**
     * True until the first location fix is handled. Only that fix may use the fault_car, place and
     * address extras, and only that fix skips the range check.
     */
    private boolean isFirstLocation = true;
    private boolean isHideTitle = false;
    /**
     * Intent extras, kept as strings. longitude/latitude anchor the range check, offset is the
     * allowed distance in meters, fault_car_lng/lat give a starting point, address gives the
     * starting text, and place is a space-separated region name.
     */
    private String longitude, latitude, fault_car_lng, fault_car_lat, address, place, offset;
    /**
     * Last formatted address from a reverse geocode. It is written on the executor thread and read
     * when a map tap sets the address text.
     */
    private String mLocationAddress = "";
    /**
     * Province, city and district from the latest reverse geocode; the commit button uses them to
     * strip the leading region names from the address.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    private boolean isPlaceSel = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocalManageUtil.setApplicationLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gao_de_map_search_jswp);
        // Any extra may be absent and read as null. latitude and longitude are parsed as doubles
        // whenever offset is non-empty, so an offset needs both anchor coordinates. address is
        // read with length() on the first fix.
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        fault_car_lng = getIntent().getStringExtra("fault_car_lng");
        fault_car_lat = getIntent().getStringExtra("fault_car_lat");
        address = getIntent().getStringExtra("address");
        place = getIntent().getStringExtra("place");
        offset = getIntent().getStringExtra("offset");
        findAllView();
        setAllViewOnClickListener();
        // The MapView is found in findAllView and must get onCreate before initAMap asks it for
        // the map; the lifecycle overrides below forward the rest of its lifecycle.
        mMapView.onCreate(savedInstanceState);
        PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        initAMap();
    }

    /**
     * Binds the views and builds the objects the listeners share: the empty result list with its
     * adapter, the handler, and the reverse geocoder used by getAddresses. It must run before
     * setAllViewOnClickListener, which dereferences these fields.
     */
    void findAllView() {
        mMapView = findViewById(R.id.map);
        frameLayout = findViewById(R.id.searchLayout);
        searchEt = findViewById(R.id.search_input);
        searchIv = findViewById(R.id.search);
        searchGoBtn = findViewById(R.id.search_go_btn);
        back = findViewById(R.id.back);
        poiListView = findViewById(R.id.ll);
        list = new ArrayList<PoiItem>();
        adapter = new PoiAdapter();
        poiListView.setAdapter(adapter);
        title = findViewById(R.id.title);
        myHandler = new MyHandler();
        geocoderSearch = new GeocodeSearch(this);
        mTvAddress = findViewById(R.id.tv_address);
        mTvGetLocation = findViewById(R.id.tv_get_location);
        mTvJingdu = findViewById(R.id.tv_jingdu);
        mTvWeidu = findViewById(R.id.tv_weidu);
        mBtnCommit = findViewById(R.id.btn_commit);
        mLlLocation = findViewById(R.id.ll_location);
    }

    /**
     * Wires every user action. Mode changes go only through showTitle and hideTitle. Every
     * listener here that changes the result list or the location panel makes one visible and the
     * other gone.
     */
    void setAllViewOnClickListener() {
        // Toggles between the two modes. Either way it opens an emptied result list and hides the
        // location panel, so an old result set is not shown.
        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHideTitle == true) {
                    showTitle();
                } else {
                    hideTitle();
                }
                poiListView.setVisibility(View.VISIBLE);
                list.clear();
                adapter.notifyDataSetChanged();
                mLlLocation.setVisibility(View.GONE);
            }
        });
        // Blank or whitespace-only text starts no search. The previous row's check mark is hidden
        // first because onPoiSearched resets selectIndex for the new results.
        searchGoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = searchEt.getText().toString();
                if (!text.trim().isEmpty()) {
                    if (currentSelectItem != null) currentSelectItem.setVisibility(View.INVISIBLE);
                    searchPoi(text, 0, currentInfo.get("cityCode"), false);
                }
            }
        });
        // Enter acts like the go button. Only the key-up of Enter is consumed; its key-down and
        // every other key return false and reach the EditText.
        searchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    String text = searchEt.getText().toString();
                    if (!text.trim().isEmpty()) {
                        if (currentSelectItem != null)
                            currentSelectItem.setVisibility(View.INVISIBLE);
                        searchPoi(text, 0, currentInfo.get("cityCode"), false);
                    }
                    return true;
                }
                return false;
            }
        });
        // The title bar's back first leaves search mode and closes the screen only from title
        // mode.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isHideTitle == true) {
                    showTitle();
                    poiListView.setVisibility(View.GONE);
                    mLlLocation.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
        // Picking a result moves the chosen point to that POI and returns to title mode if search
        // mode is on.
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, position + "");
                PoiItem item = list.get(position);
                Log.e(TAG, item.getLatLonPoint().toString());
                Log.e(TAG, item.toString());
                Log.e(TAG, item.getAdName());

                LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                // Example: offset "500" and a POI 620 m from the anchor give v = 620 > 500, so the
                // pick is refused and the point and marker stay unchanged; at 480 m the pick goes
                // through.
                if (offset != null && !offset.equals("")) {
                    LatLng latLng1 = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    double v = calculateLineDistance(latLng1, latLng);

                    if (v > Double.parseDouble(offset)) {
                        Toast.makeText(GaoDeMapSearchForJSWPActivity.this, "已超出可修改范围!", Toast.LENGTH_LONG).show();
                        showTitle();
                        mLlLocation.setVisibility(View.VISIBLE);
                        poiListView.setVisibility(View.GONE);
                        return;
                    }

                }
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
                markerOptions.title(item.getAdName());

                markerOptions.position(latLng);
                // No reverse geocode runs here, so province, city and area keep the values of the
                // last lookup, and the address text is getAdName followed by the item's text.
                mCurrentLat = item.getLatLonPoint().getLatitude();
                mCurrentLng = item.getLatLonPoint().getLongitude();
                mTvJingdu.setText(item.getLatLonPoint().getLongitude() + "");
                mTvWeidu.setText(item.getLatLonPoint().getLatitude() + "");
                mTvAddress.setText(item.getAdName() + item.toString());
                // clear removes the previous marker so only one stays on the map; the camera is
                // centred on the point and then zoomed to one step below the maximum.
                aMap.clear();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
                aMap.animateCamera(cameraUpdate);

                aMap.addMarker(markerOptions);

                aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 1));
                // The clicked row's check mark is shown directly because no notifyDataSetChanged
                // follows; selectIndex lets getView restore it if the row is redrawn.
                selectIndex = position;
                ImageView yes = view.findViewById(R.id.yes);
                yes.setVisibility(View.VISIBLE);
                if (currentSelectItem != null) currentSelectItem.setVisibility(View.INVISIBLE);
                currentSelectItem = yes;

                if (isHideTitle == true) {
                    showTitle();
                    mLlLocation.setVisibility(View.VISIBLE);
                    poiListView.setVisibility(View.GONE);
                }
            }
        });
        // Returns the chosen point as strings and the address text with its leading region names
        // removed, then closes the screen.
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("longitude", mCurrentLng + "");
                intent.putExtra("latitude", mCurrentLat + "");
                String s = mTvAddress.getText().toString();
                // The number of space-separated parts in place decides how many region names are
                // cut. One part cuts the province, two cut province and city, three cut all three.
                // Any other count keeps the text whole.
                String arr[] = place == null ? new String[0] : place.split(" ");
                // These lengths come from the latest reverse geocode and stay 0 until one
                // succeeds.
                int lengthP = province.length();
                int lengthC = city.length();
                int lengthA = area.length();
                // Only names that the text starts with are cut: a list pick shows district and name,
                // and no place extra (the menu's picker) keeps the whole text.
                if (!s.startsWith(province + (arr.length > 1 ? city : "") + (arr.length > 2 ? area : ""))) arr = new String[0];

                // Example: place has three parts, province "P", city "CC", area "DDD" and text
                // "PCCDDDRoad 5". The prefix matches, so substring(6) leaves "Road 5". With text
                // "XRoad 5" the prefix check fails and the text is kept.
                if (arr.length == 3) {
                    s = s.substring(lengthP + lengthC + lengthA, s.length());
                } else if (arr.length == 2) {
                    s = s.substring(lengthP + lengthC, s.length());
                } else if (arr.length == 1) {
                    s = s.substring(lengthP, s.length());
                }
                intent.putExtra("address", s);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Re-runs the map setup, which enables the location layer again so new fixes arrive. Since
        // isFirstLocation is already false, those fixes are range checked and do not reuse the
        // extras.
        mTvGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAMap();
            }
        });
    }

    /**
     * Fetches the map only when aMap is null, so it can run again from the get-location action.
     * Each run registers the tap, load and location listeners and the location style anew.
     */
    void initAMap() {
        if (aMap == null)
            aMap = mMapView.getMap();
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.setMyLocationEnabled(true);
            }
        });
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        // Fixes are requested every 2000 ms; each one reaches onMyLocationChange through the
        // listener registered below.
        myLocationStyle.interval(2000);
        myLocationStyle.radiusFillColor(0x70F3FF);
        myLocationStyle.strokeColor(0xE3F9FD);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
    }

    /**
     * Back in search mode returns to the title bar and the location panel instead of closing the
     * screen, as the title bar's back does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onSearch) {
                showTitle();
                poiListView.setVisibility(View.GONE);
                mLlLocation.setVisibility(View.VISIBLE);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Starts an asynchronous keyword search for one page of up to 50 results, delivered to
     * onPoiSearched. Both shown callers pass page 0 and isAround false, so the 2500 m bound around
     * the current point is not applied.
     */
    void searchPoi(String keyword, int pager, String cityCode, boolean isAround) {
        Log.e(TAG, "==searchPoi==" + keyword);
        isPoiSearched = true;
        // The type filter is an empty string. The city comes from currentInfo and is null before
        // the first fix.
        query = new PoiSearch.Query(keyword, "", cityCode);
        query.setPageSize(50);
        query.setPageNum(pager);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        if (isAround)
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mCurrentLat, mCurrentLng), 2500));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Replaces the whole result list with the new page and clears the selection, then asks the
     * handler to redraw. The result code is not read.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        ArrayList<PoiItem> listPois = poiResult.getPois();
        Log.d(TAG, listPois.size() + "");
        Log.d(TAG, list.size() + "");
        list.clear();
        selectIndex = -1;
        list.addAll(listPois);
        myHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The executor exists only after a reverse geocode has been started. shutdownNow discards
        // queued lookups and interrupts a running one.
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle override forwards its event to the MapView, which the map library
        // requires of the hosting activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);

    }

    /**
     * Handles only message code 1, which tells the adapter that list has changed.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows list directly: each row has the POI title, the snippet, and a check mark on the row at
     * selectIndex.
     */
    class PoiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored. Drawing the
            // selected row therefore repoints currentSelectItem at that row's new check-mark view.
            View row = LayoutInflater.from(GaoDeMapSearchForJSWPActivity.this).inflate(R.layout.location_item, null);
            TextView name = row.findViewById(R.id.name);
            TextView sub = row.findViewById(R.id.sub);
            ImageView yes = row.findViewById(R.id.yes);
            name.setText(list.get(i).getTitle());
            name.setTypeface(tf);
            sub.setText(list.get(i).getSnippet());
            sub.setTypeface(tf);
            if (selectIndex == i) {
                yes.setVisibility(View.VISIBLE);
                currentSelectItem = yes;
            } else {
                yes.setVisibility(View.INVISIBLE);
            }

            return row;
        }
    }

    /**
     * Title mode shows the map and hides the search input and go button; the search frame's layout
     * weight drops to 5 from the 50 used in search mode.
     */
    void showTitle() {
        title.setVisibility(View.VISIBLE);
        searchEt.setVisibility(View.GONE);
        searchGoBtn.setVisibility(View.GONE);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
        mMapView.setVisibility(View.VISIBLE);
        onSearch = false;
        isHideTitle = false;
    }

    /**
     * Search mode hides the map and the title, shows the input and go button, and gives the search
     * frame weight 50.
     */
    void hideTitle() {
        title.setVisibility(View.GONE);
        searchEt.setVisibility(View.VISIBLE);
        searchGoBtn.setVisibility(View.VISIBLE);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 50));
        mMapView.setVisibility(View.GONE);
        onSearch = true;
        isHideTitle = true;
    }

    /**
     * 收起键盘
     */
    public void closeKeyboard(Context context) {
        // Hides the soft keyboard from the focused view's window, but only when the input method
        // reports itself active.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * A tap moves the chosen point there, unless an offset is set and the tap is farther than
     * offset meters from the anchor, which only shows a toast. The address text first gets the
     * last known address and is then replaced on the UI thread when the reverse geocode for the
     * tapped point finishes.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (offset != null && !offset.equals("")) {
            LatLng latLng1 = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            double v = calculateLineDistance(latLng1, latLng);
            if (v > Double.parseDouble(offset)) {
                Toast.makeText(this, "已超出可修改范围!", Toast.LENGTH_LONG).show();
                return;
            }
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());

        markerOptions.position(latLng);
        aMap.clear();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        aMap.animateCamera(cameraUpdate);
        aMap.addMarker(markerOptions);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 1));
        mCurrentLat = latLng.latitude;
        mCurrentLng = latLng.longitude;
        LatLonPoint llPoint = new LatLonPoint(mCurrentLat, mCurrentLng);
        mTvJingdu.setText(mCurrentLng + "");
        mTvWeidu.setText(mCurrentLat + "");
        getAddresses(llPoint);
        mTvAddress.setText(mLocationAddress + "");
    }

    /**
     * 根据经纬度获取地址
     */
    private void getAddresses(final LatLonPoint point) {
        // Runs a blocking reverse geocode on the single executor thread so the UI thread does not
        // wait. On a result with a formatted address it updates the shared address and region
        // fields and posts the text to the UI thread. A null address or any exception leaves every
        // field as it was.
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // 第一个参数表示一个Latlng(传入 "经度,纬度"),
                    // 第二参数表示范围多少米,
                    // 第三个参数表示是火系坐标系还是GPS原生坐标系
                    RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
                    RegeocodeAddress address = geocoderSearch.getFromLocation(query);

                    if (address != null && address.getFormatAddress() != null) {
                        address.getCity(); // 城市
                        String citycode = address.getCityCode(); // 城市编码
                        String addcodeLongName = address.getFormatAddress();// 地址详情
                        mLocationAddress = addcodeLongName;
                        province = address.getProvince();
                        city = address.getCity();
                        area = address.getDistrict();

                        Log.d("======getAddresses", addcodeLongName + "," + citycode);
                        Log.d("======getAddresses", mCurrentLat + "," + mCurrentLng);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvAddress.setText(mLocationAddress + "");
                            }
                        });
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    //定位变化回调
    @Override
    public void onMyLocationChange(Location location) {
        // Handles each fix from the location layer. Every call ends by clearing the map, placing
        // one marker at the chosen point, recentring, refreshing currentInfo and setting or
        // looking up the address.
        Log.e(TAG, "onMyLocationChange" + location.toString());
        Log.e(TAG, "onMyLocationChange" + location.getProvider());
        Log.e(TAG, "onMyLocationChange" + location.getLatitude() + ":" + location.getLongitude());

        // Example with offset "300": a later fix 350 m from the anchor only shows the toast and
        // keeps the previous mCurrentLat/Lng, and the marker below is redrawn at that kept point.
        // A fix that passes the check replaces the point chosen by a tap or a list pick.
        if (isFirstLocation) {
            mCurrentLat = location.getLatitude();
            mCurrentLng = location.getLongitude();
        } else {//isFirstLocation为false的时候，先判断修改范围。如果超出，只提示，不更新当前坐标
            if (offset != null && !offset.equals("")) {
                LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
                double v = calculateLineDistance(latLng, latLng1);
                if (v > Double.parseDouble(offset)) {
                    Toast.makeText(this, "已超出可修改范围!", Toast.LENGTH_LONG).show();
                }else{
                    mCurrentLat = location.getLatitude();
                    mCurrentLng = location.getLongitude();
                }
            } else {
                mCurrentLat = location.getLatitude();
                mCurrentLng = location.getLongitude();
            }

        }

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
        // On the first fix the fault_car extras replace the device position. Without them, a place
        // other than the placeholder starts a forward geocode whose callback later moves the point
        // and map again.
        if (!TextUtils.isEmpty(fault_car_lng) && !TextUtils.isEmpty(fault_car_lat)) {
            // 判断经纬度是否有值,如果有值,给地图设置中心点
            if (fault_car_lng.length() > 0 && fault_car_lat.length() > 0) {
                if (isFirstLocation) {
                    double lng = Double.parseDouble(fault_car_lng);
                    mCurrentLat = Double.parseDouble(fault_car_lat);
                    mCurrentLng = lng;
                }
            } else {
                if (place != null && !place.equals("请选择省市区")) {
                    if (place != "" && place != null && isFirstLocation) {
                        getLatlon(place);//根据国家地区信息获取到经纬度
                    }
                }
            }
        } else {
            if (place != null && !place.equals("请选择省市区")) {
                if (place != "" && place != null && isFirstLocation) {
                    getLatlon(place);//根据国家地区信息获取到经纬度
                }
            }
        }
        markerOptions.position(new LatLng(mCurrentLat, mCurrentLng));
        mTvJingdu.setText(mCurrentLng + "");
        mTvWeidu.setText(mCurrentLat + "");


        // clear drops any marker from a tap or list pick; the single new marker goes at the
        // current chosen point.
        aMap.clear();
        CameraUpdateFactory.newLatLng(new LatLng(mCurrentLat, mCurrentLng));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(mCurrentLat, mCurrentLng)));
        aMap.addMarker(markerOptions);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 1));

        String local = location.toString();
        // Pieces without an '=' are skipped. A piece with more '=' keeps only the text between the
        // first and second. A repeated key keeps its last value.
        String arrLocal[] = local.split("#");
        for (String entry : arrLocal) {
            String arrKeyValue[] = entry.split("=");
            if (arrKeyValue.length >= 2) {
                currentInfo.put(arrKeyValue[0], arrKeyValue[1]);
            }
        }

        // The result list is hidden on every fix.
        poiListView.setVisibility(View.GONE);


        LatLonPoint llPoint = new LatLonPoint(mCurrentLat, mCurrentLng);
        // The address extra is shown only on the first fix, and only when it is non-empty. On every
        // other fix the address is looked up again from the current point. Later fixes are range
        // checked, whether or not the geocode started by getLatlon has come back yet.
        if (address.length() > 0 && isFirstLocation) {
            mTvAddress.setText(address);
        } else {
            getAddresses(llPoint);
        }
        isFirstLocation = false;
    }

    /**
     * 根据地址获取经纬度(即编码)
     */
    private void getLatlon(String name) {
        // Forward-geocodes name asynchronously. On success with at least one match, it takes the
        // first match as the chosen point without a range check. It then redraws the marker, marks
        // the first location as handled and reverse-geocodes the point to fill the address and
        // region names. Other result codes or an empty list change nothing.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // 1000 表示查询成功
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        double latitude = address.getLatLonPoint().getLatitude();
                        double longtitude = address.getLatLonPoint().getLongitude();
                        String adcode = address.getAdcode();//区域码

                        Log.e(TAG + "地理编码", adcode + "");
                        Log.e(TAG + "纬度latitude", latitude + "");
                        Log.e(TAG + "经度longititude", longtitude + "");

                        mCurrentLat = latitude;
                        mCurrentLng = longtitude;
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());

                        markerOptions.position(new LatLng(mCurrentLat, mCurrentLng));
                        mTvJingdu.setText(mCurrentLng + "");
                        mTvWeidu.setText(mCurrentLat + "");


                        aMap.clear();
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(mCurrentLat, mCurrentLng));
                        aMap.animateCamera(cameraUpdate);
                        aMap.addMarker(markerOptions);
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 1));

                        poiListView.setVisibility(View.GONE);
                        LatLonPoint llPoint = new LatLonPoint(mCurrentLat, mCurrentLng);
                        isFirstLocation = false;
                        getAddresses(llPoint);
                        Log.i(TAG, "dddwww====" + longtitude);
                    }

                }


            }
        });
        //name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        GeocodeQuery query = new GeocodeQuery(name.trim(), "29");
        geocodeSearch.getFromLocationNameAsyn(query);// 异步地理编码请求

    }

    /**
     * 计算两点之间的直线距离
     *
     * @param latLng1 点1
     * @param latLng2 点2
     * @return 返回距离，单位米
     */
    public static double calculateLineDistance(LatLng latLng1, LatLng latLng2) {
        // Null input throws instead of producing a distance.
        if (latLng1 == null || latLng2 == null) {
            throw new IllegalArgumentException("非法坐标值，不能为null");
        }

        double longitude1 = latLng1.longitude;
        double latitude1 = latLng1.latitude;
        double longitude2 = latLng2.longitude;
        double latitude2 = latLng2.latitude;

        //将角度转为弧度
        longitude1 = longitude1 * 0.01745329251994329;
        latitude1 = latitude1 * 0.01745329251994329;
        longitude2 = longitude2 * 0.01745329251994329;
        latitude2 = latitude2 * 0.01745329251994329;

        // Each point becomes a unit vector on the sphere: x = cos(lat)cos(lng), y =
        // cos(lat)sin(lng), z = sin(lat).
        double[] normalizedLatLng1 = new double[3];
        double[] normalizedLatLng2 = new double[3];
        normalizedLatLng1[0] = Math.cos(longitude1) * Math.cos(latitude1);
        normalizedLatLng1[1] = Math.cos(latitude1) * Math.sin(longitude1);
        normalizedLatLng1[2] = Math.sin(latitude1);
        normalizedLatLng2[0] = Math.cos(longitude2) * Math.cos(latitude2);
        normalizedLatLng2[1] = Math.cos(latitude2) * Math.sin(longitude2);
        normalizedLatLng2[2] = Math.sin(latitude2);

        // The straight chord between two unit vectors is 2·sin(θ/2) for central angle θ. So
        // asin(chord/2) gives θ/2, and multiplying by the diameter gives the arc length θ·R.
        // Example: (0,0) and (0,1°) give a chord of 0.017453, half-angle 0.0087266 and about
        // 111195 m.
        double distance = Math.sqrt((normalizedLatLng1[0] - normalizedLatLng2[0]) * (normalizedLatLng1[0] - normalizedLatLng2[0])
                + (normalizedLatLng1[1] - normalizedLatLng2[1]) * (normalizedLatLng1[1] - normalizedLatLng2[1])
                + (normalizedLatLng1[2] - normalizedLatLng2[2]) * (normalizedLatLng1[2] - normalizedLatLng2[2]));

        // 弦长换算为球面距离（地球直径，单位米）
        return Math.asin(distance / 2.0) * 1.27420015798544E7;
    }
}
