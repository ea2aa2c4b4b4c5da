package app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread helpers and the shared pools that background tasks run on.
 */
public final class ThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /** type -> (priority -> pool) */
    public static final Map<Integer, Map<Integer, ExecutorService>> TYPE_PRIORITY_POOLS = new HashMap<>();

    /** every task that was handed to a pool, with its pool */
    public static final Map<TaskKey, ExecutorService> TASK_POOL_MAP = new ConcurrentHashMap<>();

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public interface TaskKey {
    }

    public static final class ThreadPoolFactory {
        /** type -4 is the IO pool (twice the processors); other types get as many threads as processors */
        public static ExecutorService createPool(int type, int priority) {
            int cpus = Runtime.getRuntime().availableProcessors();
            return Executors.newFixedThreadPool(type == -4 ? 2 * cpus + 1 : cpus + 1, runnable -> {
                Thread thread = new Thread(runnable, "pool-" + type + "-" + priority);
                thread.setDaemon(true);
                thread.setPriority(priority);
                return thread;
            });
        }
    }

    public abstract static class ThreadTask<T> implements Runnable, TaskKey {
        public abstract T doInBackground();

        @Override
        public void run() {
            try {
                doInBackground();
            } finally {
                TASK_POOL_MAP.remove(this);
            }
        }
    }
}
