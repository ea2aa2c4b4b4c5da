/*
 * Hub screen that opens one feature screen per button and, before wiring its AR button, gets
 * camera and then external-storage permission. onCreate checks both permissions and requests the
 * first one missing. onRequestPermissionsResult continues that chain, so checkAfter runs only once
 * both are granted, or at once below API 23; a denial shows a toast and closes the screen. The two
 * map search buttons start their screens for a result, which onActivityResult only logs. The
 * storage check stored in onCreate is what the camera callback uses to decide whether a second
 * request is still needed.
 */
package com.quatelin.xcfw.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.com.fawde.xcfw.R;

import java.io.File;

public class GrGuideActivity extends GrBaseActivity implements View.OnClickListener {

    private static final String TAG = "GrGuideActivity";

    /**
     * Request codes tie each permission request to its branch in onRequestPermissionsResult; the
     * values 1 and 2 are also used for the search screens, but those arrive in onActivityResult, a
     * separate callback.
     */
    public static final int CAMERA_PERMISSION_REQUESTCODE = 1;

    public static final int WRITE_EXTERNAL_PERMISSION_REQUESTCODE = 2;

    /**
     * Result of checkSelfPermission taken in onCreate, set only on API 23 and above.
     */
    private int checkCamera;

    /**
     * Read again by the camera callback: if storage was already granted when onCreate ran, a
     * camera grant goes straight to checkAfter instead of asking for storage.
     */
    private int checkWriteExternalStorage;

    File file;
    private double longitude;
    private double latitude;
    private String address;
    /**
     * Set by prepareData when the 6dm3 directory exists on external storage.
     */
    boolean isReady=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the screen finishes
        // before inflating its layout, so no views or permission requests are set up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_gr_guide);
        initView();
        // Runtime permissions exist from API 23; below that they are granted at install, so
        // checkAfter runs directly. Only one permission is asked at a time: camera first, storage
        // second.
        if (Build.VERSION.SDK_INT >= 23) {
            checkCamera = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            checkWriteExternalStorage = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkCamera != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUESTCODE);
            } else if (checkWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_PERMISSION_REQUESTCODE);
            } else {
                checkAfter();
            }
        }else{
            checkAfter();
        }
    }

    /**
     * Every feature button shares this activity as its listener, and onClick tells them apart by
     * view id; btn_ar is not wired here but in initEven, after permissions.
     */
    private void initView(){
        findViewById(R.id.btn_zhibotuiliu).setOnClickListener(this);
        findViewById(R.id.btn_zhibolaliu).setOnClickListener(this);
        findViewById(R.id.btn_car_rote).setOnClickListener(this);
        findViewById(R.id.btn_paint).setOnClickListener(this);
        findViewById(R.id.btn_gaode_location).setOnClickListener(this);
        findViewById(R.id.btn_google_rote).setOnClickListener(this);
        findViewById(R.id.btn_google_paint).setOnClickListener(this);
        findViewById(R.id.btn_google_location).setOnClickListener(this);
        findViewById(R.id.btn_google_search).setOnClickListener(this);
        findViewById(R.id.btn_gaode_search).setOnClickListener(this);
        findViewById(R.id.btn_gaode_danci_location).setOnClickListener(this);
        findViewById(R.id.btn_google_danci_location).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zhibotuiliu:
                startActivity(new Intent(GrGuideActivity.this, TuiLiuActivity.class));
                break;
            case R.id.btn_zhibolaliu:
                startActivity(new Intent(GrGuideActivity.this, PlayerActivity.class));
                break;
            case R.id.btn_car_rote:
                startActivity(new Intent(GrGuideActivity.this,RoteActivity.class));
                break;
            case R.id.btn_paint:
                startActivity(new Intent(GrGuideActivity.this,PaintActivity.class));
                break;
            case R.id.btn_gaode_location:
                startActivity(new Intent(GrGuideActivity.this,GaodeLocationActivity.class));
                break;
            case R.id.btn_google_rote:
                startActivity(new Intent(GrGuideActivity.this,RodeMapsActivity.class));
                break;
            case R.id.btn_google_paint:
                startActivity(new Intent(GrGuideActivity.this,GooglePaintActivity.class));
                break;
            case R.id.btn_google_location:
                startActivity(new Intent(GrGuideActivity.this,GoogleLocationActivity.class));
                break;
            case R.id.btn_google_danci_location:
                startActivity(new Intent(GrGuideActivity.this,GoogleDanciLocationActivity.class));
                break;
            case R.id.btn_gaode_danci_location:
                startActivity(new Intent(GrGuideActivity.this,GaoDeDanCiLocationActivity.class));
                break;
            // Both search screens get zero coordinates, put as ints, and an empty address as start
            // values; request code 2 marks the Google screen and 1 the Gaode screen for
            // onActivityResult.
            case R.id.btn_google_search:
                Intent intent=new Intent(GrGuideActivity.this, GoogleMapsSearchActivity.class);
                intent.putExtra("longitude",0);
                intent.putExtra("latitude",0);
                intent.putExtra("address","");
                startActivityForResult(intent,2);
                break;
            case R.id.btn_gaode_search:
                Intent intent1=new Intent(GrGuideActivity.this, GaoDeMapSearchActivity.class);
                intent1.putExtra("longitude",0);
                intent1.putExtra("latitude",0);
                intent1.putExtra("address","");
                startActivityForResult(intent1,1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Both search screens return the coordinates as
        // strings.
        if(resultCode==RESULT_OK) {
            // Both branches log address, longitude and latitude in the same format, so the request
            // code only tells which search screen answered.
            if (requestCode == 1) {
                Log.e("======onActivityResult", data.getStringExtra("address") + "," + data.getStringExtra("longitude") + "," + data.getStringExtra("latitude"));
            } else if (requestCode == 2) {
                Log.e("======onActivityResult", data.getStringExtra("address") + "," + data.getStringExtra("longitude") + "," + data.getStringExtra("latitude"));
            }
        }
    }

    /**
     * Asks for one permission; the answer comes back in onRequestPermissionsResult with this
     * requestCode, which picks the branch there.
     */
    private void requestPermission(String permission, int requestCode) {
        // 如果App的权限申请曾经被用户拒绝过，就需要在这里跟用户做出解释
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[] { permission },
                    requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[] { permission },
                    requestCode);
        }
    }

    /**
     * Runs once permissions allow it: wires the AR button first, then checks for the 6dm3
     * directory.
     */
    private void checkAfter() {
        initEven();
        prepareData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request names one permission, so length must be exactly 1; an empty result array,
        // as from an interrupted request, counts as a denial.
        if (requestCode == CAMERA_PERMISSION_REQUESTCODE) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (checkWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            WRITE_EXTERNAL_PERMISSION_REQUESTCODE);
                }else{
                    checkAfter();
                }
            } else {
                Toast.makeText(GrGuideActivity.this, "你已禁止了程序相关权限，可在手机设置中重新授权",
                        Toast.LENGTH_SHORT).show();
                // Denial of either permission closes the screen; the user has to grant it in
                // system settings and reopen.
                finish();
            }
        } else if (requestCode == WRITE_EXTERNAL_PERMISSION_REQUESTCODE) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkAfter();
            } else {
                Toast.makeText(GrGuideActivity.this, "你已禁止了程序相关权限，可在手机设置中重新授权",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Only sets isReady; nothing is created or copied here.
     */
    private void prepareData(){
        file = new File(Environment.getExternalStorageDirectory(), "6dm3");
        if(file.exists()){
            isReady=true;
        }
    }

    private void initEven() {
        findViewById(R.id.btn_ar).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The AR button only checks that the model directory exists and shows a toast when
                // it does not; when it exists the click has no visible effect.
                String path = Environment.getExternalStorageDirectory() + "/6dm3/model"+File.separator;
                if (!new File(path).exists()) {
                    Toast.makeText(GrGuideActivity.this, "资源加载失败,请重新进入加载资源", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
