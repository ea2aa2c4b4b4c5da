/*
 * Drives one remote load into a MediatorLiveData of Resource states: loading first, then success,
 * error or HTTP error. The subclass supplies the remote LiveData. Its first value is classified on
 * the main thread, and successes are posted from a background pool task. reload repeats the cycle
 * with a new remote source.
 */
package app.remote;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.util.Log;

import app.thread.ThreadUtils;
import app.thread.ThreadUtils.TaskKey;
import app.thread.ThreadUtils.ThreadPoolFactory;
import app.thread.ThreadUtils.ThreadTask;

import com.yk.bj.repair.netBean.ErrorCode;
import com.yk.bj.repair.netBean.Resource;
import com.yk.bj.repair.netBean.Result;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public abstract class NetworkBoundResource<ResultType, RequestType> {

    public final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    public NetworkBoundResource() {
        // posted, so that the subclass constructor has set the fields that createRemoteSource reads
        ThreadUtils.mainHandler.post(this::startLoading);
    }

    private void startLoading() {
        result.setValue(Resource.loading(null));
        fetchFromNetwork();
    }

    public abstract LiveData<RequestType> createRemoteSource();

    public final void fetchFromNetwork() {
        final LiveData<RequestType> remoteSource = createRemoteSource();
        result.addSource(remoteSource, response -> handleResponse(remoteSource, response));
    }

    private void handleResponse(LiveData<RequestType> remoteSource, RequestType response) {
        // Detaching first means only the first value of each remote source is handled; later
        // emissions from that source are ignored.
        result.removeSource(remoteSource);
        if (response != null) {
            ErrorCode errorCode = null;
            int code = -1;
            String msg = null;
            if (response instanceof Result) {
                code = ((Result) response).resultCode;
                msg = ((Result) response).message;
                errorCode = ((Result) response).getCodeType();
            }
            // A Result whose code is not 200 is an error. Results flagged HTTP_CODE_ERROR become
            // httpError without data, and others become error, keeping the Result's data and
            // message. Non-Result values and code 200 fall through to success.
            if (response instanceof Result && code != HttpURLConnection.HTTP_OK) {
                if (errorCode == ErrorCode.HTTP_CODE_ERROR) {
                    result.setValue(Resource.httpError(code, null, msg));
                } else {
                    Object data = null;
                    if (response instanceof Result) {
                        data = ((Result) response).getData();
                    }
                    result.setValue(Resource.error(code, (ResultType) data, msg));
                }
            } else {
                // Success is posted with postValue because it runs on a pool thread; a non-Result
                // response yields success with null data.
                ThreadTask<Object> task = new ThreadTask<Object>() {
                    @Override
                    public Object doInBackground() {
                        ResultType data = null;
                        if (response instanceof Result) {
                            data = (ResultType) ((Result) response).getData();
                        }
                        try {
                            // no local cache is written
                        } catch (Exception e) {
                            Log.e("saveCallResult failed:", "saveCallResult failed:" + e.toString());
                        }
                        if (response instanceof Result) {
                            result.postValue(Resource.success(data, ((Result) response).message));
                        } else {
                            result.postValue(Resource.success(data));
                        }
                        return null;
                    }
                };
                // look up (or create) the IO pool, then run the task on it once
                Integer type = -4;
                Integer priority = 5;
                Map pools = ThreadUtils.TYPE_PRIORITY_POOLS;
                ExecutorService pool;
                // Pools are kept per type and then per priority. The lock lets concurrent callers
                // reuse one pool instead of each creating its own for the same pair.
                synchronized (pools) {
                    Map typePools = (Map) pools.get(type);
                    if (typePools == null) {
                        ConcurrentHashMap newTypePools = new ConcurrentHashMap<>();
                        pool = ThreadPoolFactory.createPool(type, priority);
                        newTypePools.put(priority, pool);
                        pools.put(type, newTypePools);
                    } else {
                        pool = (ExecutorService) typePools.get(priority);
                        if (pool == null) {
                            pool = ThreadPoolFactory.createPool(type, priority);
                            typePools.put(priority, pool);
                        }
                    }
                }
                Map<TaskKey, ExecutorService> taskPools = ThreadUtils.TASK_POOL_MAP;
                // Registers the task against its pool. A task already registered is logged and not
                // run, which also means no success value is posted for it.
                synchronized (taskPools) {
                    if (taskPools.get(task) != null) {
                        Log.e("ThreadUtils", "Task can only be executed once.");
                        return;
                    }
                    taskPools.put(task, pool);
                }
                pool.execute(task);
            }
        } else {
            // A null value becomes an unknown error with no data; CallLiveData posts null for
            // failures other than timeouts and unknown hosts.
            result.setValue(Resource.error(ErrorCode.UNKNOWN_ERROR.getCode(), null));
        }
    }

    /**
     * Resets to loading and calls createRemoteSource again, so the subclass is asked for a new
     * remote source rather than the finished one being reused.
     */
    public final void reload() {
        result.setValue(Resource.loading(null));
        fetchFromNetwork();
    }
}
