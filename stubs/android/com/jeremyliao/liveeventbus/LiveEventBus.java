// Stand-in for LiveEventBus (com.jeremyliao.liveeventbus; only an AndroidX build is served): events under string
// keys, posted from any thread and delivered on the main thread to the observers of that key whose owner is
// started. An observer gets only what is posted after it subscribed.
package com.jeremyliao.liveeventbus;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {
    private static final Map<String, Observable<Object>> BUS = new HashMap<>();

    private LiveEventBus() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Observable<T> get(String key, Class<T> type) {
        Observable<Object> observable = BUS.get(key);
        if (observable == null) {
            observable = new Observable<>();
            BUS.put(key, observable);
        }
        return (Observable<T>) observable;
    }

    public static Observable<Object> get(String key) {
        return get(key, Object.class);
    }

    public static final class Observable<T> {
        private final MutableLiveData<T> data = new MutableLiveData<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private int version;

        public void post(final T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                version++;
                data.setValue(value);
            } else {
                main.post(() -> post(value));
            }
        }

        public void observe(LifecycleOwner owner, final Observer<T> observer) {
            final int subscribed = version;
            data.observe(owner, new Observer<T>() {
                private int seen = subscribed;

                @Override
                public void onChanged(T value) {
                    if (version > seen) {
                        seen = version;
                        observer.onChanged(value);
                    }
                }
            });
        }
    }
}
