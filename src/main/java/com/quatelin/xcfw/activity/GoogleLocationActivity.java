/*
 * Reads tracking parameters from the launching intent, then starts or stops the position tracking
 * service and may open the route screen before closing itself. GPS must be on first; if it is off,
 * the location settings flow runs before any of this happens. The classes for the service and the
 * route screen come from two protected hooks, so a subclass can swap them.
 */
package com.quatelin.xcfw.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import cn.com.fawde.xcfw.R;

import com.quatelin.xcfw.Position.PositionGLService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GoogleLocationActivity extends GrBaseActivity {
  private String tech_id;
  private String bill_id;
  private String delegate_id;
  private String dispatch_id;
  private String work_type;
  private int time;
  private String on_type;
  private String sid;
  private Long location_break_again_time;
  private boolean flag;
  private String againMap;
  private String isQujian;


  private LocationManager lm;
  private static final int LOCATION_SETTINGS = 1;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_google_location);
    tech_id = getIntent().getStringExtra("tech_id");
    bill_id = getIntent().getStringExtra("bill_id");
    delegate_id = getIntent().getStringExtra("delegate_id");
    dispatch_id = getIntent().getStringExtra("dispatch_id");
    work_type = getIntent().getStringExtra("work_type");
    // The default update value of 2 matches the default that GoogleLocationService reads for the
    // same "time" extra.
    time = getIntent().getIntExtra("time", 2);
    on_type = getIntent().getStringExtra("on_type");
    sid = getIntent().getStringExtra("sid");
    // The default is 10 * 60 * 1000 = 600000 ms, which is ten minutes.
    location_break_again_time = getIntent().getLongExtra("location_break_again_time", 10 * 60 * 1000L);
    flag = getIntent().getBooleanExtra("flag", false);
    againMap = getIntent().getStringExtra("againMap");
    isQujian=getIntent().getStringExtra("isQujian");
    lm = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
    // With GPS off, this opens the system location settings and returns early; back from them
    // onActivityResult starts this screen again, or closes it while GPS is still off.
    if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
      //如果GPS没有开启
      Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      startActivityForResult(intent, LOCATION_SETTINGS);
      return;
    }
    // These parameters go to the route screen as one "params" extra, and the same values go to the
    // service as separate extras.
    Map<String,Object> map=new HashMap<>();
    map.put("tech_id",tech_id);
    map.put("bill_id",bill_id);
    map.put("delegate_id",delegate_id);
    map.put("dispatch_id",dispatch_id);
    map.put("work_type",work_type);
    map.put("time",time);
    map.put("on_type",on_type);
    map.put("sid",sid);
    map.put("location_break_again_time",location_break_again_time);
    map.put("isQujian",isQujian);
    Intent intent=new Intent(this, trackingService());
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("tech_id",tech_id);
    intent.putExtra("bill_id",bill_id);
    intent.putExtra("delegate_id",delegate_id);
    intent.putExtra("dispatch_id",dispatch_id);
    intent.putExtra("work_type",work_type);
    intent.putExtra("time",time);
    intent.putExtra("on_type",on_type);
    intent.putExtra("sid",sid);
    intent.putExtra("location_break_again_time",location_break_again_time);
    intent.putExtra("isQujian",isQujian);
    // When flag is false, the service is stopped. stopService matches the service by its class, so
    // the extras on the intent have no effect there.
    if(flag==true){
      // on_type must be set when flag is true, because equals is called on it. An on_type of "0"
      // opens the route screen; any other value only starts the service.
      if(on_type.equals("0")) {
        Intent routeIntent = new Intent(this, routeScreen());
        routeIntent.putExtra("type", work_type);
        routeIntent.putExtra("bill_id", bill_id);
        routeIntent.putExtra("delegate_id", delegate_id);
        routeIntent.putExtra("dispatch_id", dispatch_id);
        routeIntent.putExtra("againMap", againMap);
        routeIntent.putExtra("sid", sid);
        // HashMap implements Serializable, so the map can travel whole inside the intent.
        routeIntent.putExtra("params", (Serializable) map);
        // The service starts alongside the route screen only when againMap is "0". Any other value
        // opens the route screen alone.
        if (againMap.equals("0")) {
          startService(intent);
        }
        startActivity(routeIntent);
      }else {
        startService(intent);
      }
    }else {
      stopService(intent);
    }
    // Every path that reaches this line closes the screen, so it never stays on display.
    finish();

  }

  /** the tracking service that this screen starts or stops */
  protected Class<?> trackingService() {
    return PositionGLService.class;
  }

  /** the route screen that this screen opens */
  protected Class<?> routeScreen() {
    return GooglePaintActivity.class;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode,data);
    if(requestCode==LOCATION_SETTINGS){
      // recreate runs onCreate again with the same intent, so the GPS check is repeated with the
      // same extras.
      if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) recreate(); else finish();
    }
  }
}
