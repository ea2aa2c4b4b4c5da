/*
 * Plays the video at the "url" extra with an AliVcMediaPlayer drawn into a SurfaceView that is
 * created at runtime. Playback is driven by the surface callback: the first surfaceCreated builds
 * and starts the player, and later ones only attach the new surface to the existing player. The
 * Play button either re-prepares the same url on the existing player or creates one if none exists
 * yet. onDestroy releases the player.
 */
package com.quatelin.xcfw.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.com.fawde.xcfw.R;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.quatelin.xcfw.customcamera.PermissionUtils;
import com.quatelin.xcfw.utils.LocalManageUtil;

public class PlayerActivity extends GrBaseActivity implements View.OnClickListener {

    /**
     * Created in initSurface; its holder's Surface is what the player renders to.
     */
    private SurfaceView mSurfaceView;
    /**
     * Null until startToPlay runs, then reused across surface re-creation and button presses.
     */
    private AliVcMediaPlayer mPlayer;
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocalManageUtil.setApplicationLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        url = getIntent().getStringExtra("url");
        PermissionUtils.checkPermission(this, Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.VIBRATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_TASKS,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.SYSTEM_ALERT_WINDOW);

        // This only sets up the surface; playback starts when surfaceCreated fires, not here.
        initSurface();

        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.iv_icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 初始化Surface
     */
    private boolean initSurface() {
        // Gives the container a black background and removes any earlier children, so it holds
        // exactly one SurfaceView. It then registers the callback that starts or rebinds playback,
        // and returns true.
        final FrameLayout glView_layout = findViewById(R.id.GLViewContainer);
        glView_layout.setBackgroundColor(Color.rgb(0, 0, 0));
        mSurfaceView = new SurfaceView(this);
        glView_layout.removeAllViews();

        glView_layout.addView(mSurfaceView);
        // Keeps the surface behind the window, so other views in the layout can draw over the
        // video.
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
        return true;
    }

    private SurfaceHolder mSurfaceHolder = null;

    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        @SuppressWarnings("deprecation")
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            // Keeps the screen on while this surface is shown.
            holder.setKeepScreenOn(true);
            // When the surface is recreated, the existing player is pointed at the new Surface
            // rather than a second player being built.
            if (mPlayer != null) {
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
            } else {
                startToPlay();
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mPlayer != null) {
                // Tells the player that the surface size or format changed.
                mPlayer.setSurfaceChanged();
            }

        }
    };

    private void startToPlay() {
        // The player is built with the view, and its listeners are attached before the url is
        // prepared and play is called.
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        setPlayerListeners();
        if (mPlayer != null) {
            mPlayer.prepareAndPlay(url);
        }
        mPlayer.play();
    }

    private void setPlayerListeners() {

        // Only the prepared, first-frame, error and completion callbacks do anything, and each
        // only writes a log line; the others are empty.
        mPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {

            @Override
            public void onPrepared() {
                Log.d("====", "准备完成");
            }
        });

        mPlayer.setPcmDataListener(new MediaPlayer.MediaPlayerPcmDataListener() {

            @Override
            public void onPcmData(byte[] data, int size) {
                /**
                 * PCM音频流数据回调。
                 * data-音频数据，size-音频数据长度。
                 */
            }
        });

        mPlayer.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
            @Override
            public void onFrameInfoListener() {
                Log.d("====", "首帧显示时触发");
            }
        });
        mPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {

            @Override
            public void onError(int what, String extra) {
                //出现错误时回调，what-错误码，extra-错误信息
                Log.d("====onError", extra);
            }
        });


        mPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {

            @Override
            public void onCompleted() {
                //视频正常播放完成时触发
                Log.d("====", "视频正常播放完成时触发");
            }
        });


        mPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {

            @Override
            public void onSeekCompleted() {
                //seek操作完成后触发
            }
        });


        mPlayer.setStoppedListener(new MediaPlayer.MediaPlayerStoppedListener() {

            @Override
            public void onStopped() {
                //手动调用stop接口完成后触发
            }
        });


        mPlayer.setCircleStartListener(new MediaPlayer.MediaPlayerCircleStartListener() {

            @Override
            public void onCircleStart() {
                //循环播放开始时触发
            }
        });


        mPlayer.setSEIDataListener(new MediaPlayer.MediaPlayerSEIDataListener() {

            @Override
            public void onSeiUserUnregisteredData(String msg) {
                //收到H264裸流中的sei帧时触发
            }
        });


    }

    @Override
    public void onClick(View v) {
        // If the button is pressed before the surface exists, the player is created here, and a
        // later surfaceCreated only attaches the surface to it.
        if (mPlayer != null) {
            mPlayer.prepareAndPlay(url);
        } else {
            startToPlay();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // The player is still null if the surface was never created and the button was never
            // pressed.
            mPlayer.destroy();
        }
    }

    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
