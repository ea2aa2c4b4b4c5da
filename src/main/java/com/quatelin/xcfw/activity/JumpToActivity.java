/*
 * For type "AR", gets camera and then external-storage permission one after the other, then makes
 * sure the AR resources exist on external storage. Once both are granted, checkAfter first looks
 * for the 6dm3/model directory: it closes the screen if the directory is there and shows a toast
 * if not. It then starts copying from arpath into 6dm3 when that directory is missing. The storage
 * check stored in jumpToAR decides whether a camera grant still needs a storage request.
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
import android.widget.Toast;

import cn.com.fawde.xcfw.R;

import com.quatelin.xcfw.utils.FileTask;

import java.io.File;

public class JumpToActivity extends GrBaseActivity{

    private static final String TAG = "JumpToActivity";

    public static final int CAMERA_PERMISSION_REQUESTCODE = 1;

    public static final int WRITE_EXTERNAL_PERMISSION_REQUESTCODE = 2;

    private int checkCamera;

    private int checkWriteExternalStorage;
    /**
     * Source handed to FileTask when the 6dm3 directory is missing.
     */
    private String arpath;
    private String type;
    File file;

    boolean isReady=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump_to);
        type = getIntent().getStringExtra("type");
        arpath = getIntent().getStringExtra("arpath");
        jumpToActivity();
    }

    private void jumpToActivity(){
        // Only "AR" does anything; with any other type the screen stays open showing
        // activity_jump_to.
        if(type.equals("AR")){
            jumpToAR();
        }

    }

    private void jumpToAR(){
        // Same brought-to-front check as the guide screen, but made after the layout is set and
        // only on the AR path.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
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
     * Order matters on a first run: initEven finds no model directory and shows the failure toast,
     * then prepareData starts the copy; this class does not finish itself when the copy completes.
     */
    private void checkAfter() {
        initEven();
        prepareData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denial of either permission shows the toast and finishes; an empty grant array counts as
        // a denial.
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
                Toast.makeText(JumpToActivity.this, "你已禁止了程序相关权限，可在手机设置中重新授权",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == WRITE_EXTERNAL_PERMISSION_REQUESTCODE) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkAfter();
            } else {
                Toast.makeText(JumpToActivity.this, "你已禁止了程序相关权限，可在手机设置中重新授权",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void prepareData(){
        String sourcePath=arpath;
        // The copy target and the existence checks both use the external storage directory.
        String destPath=Environment.getExternalStorageDirectory()
                + File.separator + "6dm3" + File.separator;
        file = new File(destPath);
        // The 6dm3 directory alone decides: if it exists, even without a model subfolder, no copy
        // starts and isReady is set.
        if(!file.exists()){
            FileTask fileTask = new FileTask();
            fileTask.execute(sourcePath, destPath);
        }else{
            isReady=true;
        }
    }

    private void initEven() {
        String path = Environment.getExternalStorageDirectory() + File.separator + "6dm3/model" + File.separator;
        File modelFile = new File(path);
        // The resources are already in place, so the screen simply closes.
        if (!modelFile.exists()) {
            Toast.makeText(JumpToActivity.this, "资源加载失败,请重新进入加载资源", Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }
}
