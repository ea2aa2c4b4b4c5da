/*
 * Retrofit call adapter that reports the stored type as the body type for conversion and wraps
 * each Call in a new CallLiveData.
 */
package app.remote;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

public class CallLiveDataAdapter<R> implements CallAdapter {
    public final Type type;

    public CallLiveDataAdapter(Type type) {
        this.type = type;
    }

    @Override
    public Type responseType() {
        return type;
    }

    @Override
    public Object adapt(Call call) {
        return new CallLiveData<R>(this, call);
    }
}
