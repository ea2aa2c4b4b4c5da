package app.util.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;

/**
 * The interceptors that the module's requests pass through.
 */
public final class RequestDispatcher {
    public static final RequestDispatcher instance = new RequestDispatcher();

    public final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
}
