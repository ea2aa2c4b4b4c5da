/*
 * Turns one Retrofit call into LiveData: the call is sent when the LiveData first gains an active
 * observer, and its outcome is posted as the value. Timeouts and unknown hosts become Result
 * objects marked as HTTP errors. A failed response with no body becomes a Result that carries the
 * status code, and any other body is passed through.
 */
package app.remote;

import android.arch.lifecycle.LiveData;

import com.yk.bj.repair.netBean.ErrorCode;
import com.yk.bj.repair.netBean.Result;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallLiveData<R> extends LiveData<R> {
    public final Call call;
    /**
     * Set to true on first activation; the compare-and-set makes sure the call is enqueued only
     * once, even if observers come and go.
     */
    public AtomicBoolean started = new AtomicBoolean(false);

    public CallLiveData(CallLiveDataAdapter<R> callLiveDataAdapter, Call call) {
        this.call = call;
    }

    @Override
    public void onActive() {
        super.onActive();
        if (started.compareAndSet(false, true)) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable e) {
                    if (e instanceof SocketTimeoutException | e instanceof TimeoutException) {
                        Result result = new Result<>();
                        result.setCodeType(ErrorCode.HTTP_CODE_ERROR);
                        result.setCode(ErrorCode.CONNECT_ERROR.getCode());
                        postValue((R) result);
                    } else if (e instanceof UnknownHostException) {
                        Result result = new Result<>();
                        result.setCodeType(ErrorCode.HTTP_CODE_ERROR);
                        result.setCode(ErrorCode.NO_CONNECT.getCode());
                        postValue((R) result);
                    } else {
                        // Any other failure posts null, which NetworkBoundResource reports as an
                        // unknown error.
                        postValue(null);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Object body = response.body();
                    String path = call.request().url().encodedPath();
                    String message = body == null ? "onResponse(LiveDataCallAdapter.java:53) => body = null => " + path
                            : "onResponse(LiveDataCallAdapter.java:51) =>  => " + path + "   ----   " + body.toString();
                    // Only a failed response with no parsed body is replaced: a 500 with no body
                    // becomes a Result given code 500 through setCode. A successful empty body
                    // still posts null.
                    if (body == null && !response.isSuccessful()) {
                        Result result = new Result<>();
                        result.setCodeType(ErrorCode.HTTP_CODE_ERROR);
                        result.setCode(response.code());
                        body = result;
                    } else if (body instanceof Result) {
                        Result result = (Result) body;
                        if(result.isTokenException() || result.isNeedToken()) {
                        }else if (result.isSuccess()) {
                            // 请求成功
                        }
                    }
                    postValue((R) body);
                }
            });
        }
    }

}
