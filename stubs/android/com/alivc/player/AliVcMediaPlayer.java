// Stand-in for the Aliyun AliVc player SDK (a player with its own decoders and renderer, not to be had here). It
// opens the URL (http, https, file) and reads the stream through to its end on a worker thread, without decoding
// or drawing: prepared when the stream opens, the first-frame report (playing) at its first bytes, completed at
// its end, an error when it can't be opened or read. Listeners run on the main thread; the PCM, seek, stop,
// loop and SEI listeners are kept but never called.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AliVcMediaPlayer implements MediaPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;
    private volatile InputStream stream;

    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerCompletedListener completedListener;

    /** The stand-in draws nothing: the view and its surface are not used. */
    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
    }

    public void setVideoSurface(Surface surface) {
    }

    public void setSurfaceChanged() {
    }

    public void prepareAndPlay(String url) {
        new Thread(() -> read(url), "AliVcMediaPlayer").start();
    }

    /** Playback starts with prepareAndPlay; nothing more to start. */
    public void play() {
    }

    public void destroy() {
        destroyed = true;
        InputStream in = stream;
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            stream = in;
            post(() -> {
                if (preparedListener != null) preparedListener.onPrepared();
            });
            byte[] buffer = new byte[8192];
            boolean first = true;
            while (!destroyed && in.read(buffer) != -1) {
                if (first) {
                    first = false;
                    post(() -> {
                        if (frameInfoListener != null) frameInfoListener.onFrameInfoListener();
                    });
                }
            }
            post(() -> {
                if (completedListener != null) completedListener.onCompleted();
            });
        } catch (IOException e) {
            post(() -> {
                if (errorListener != null) errorListener.onError(1, String.valueOf(e));
            });
        }
    }

    private void post(Runnable report) {
        main.post(() -> {
            if (!destroyed) report.run();
        });
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setPcmDataListener(MediaPlayerPcmDataListener listener) {
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        frameInfoListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
    }

    public void setCircleStartListener(MediaPlayerCircleStartListener listener) {
    }

    public void setSEIDataListener(MediaPlayerSEIDataListener listener) {
    }
}
