/*
 * Lazily creates one shared holder with double-checked locking. createClient then builds a fresh
 * ApiClient for the fixed service base address on each call, so clients are not cached.
 */
package app.remote;

public class ApiClientHolder {
    public static volatile ApiClientHolder instance;

    public static ApiClientHolder getInstance() {
        if (instance == null) {
            synchronized (ApiClientHolder.class) {
                if(instance == null) {
                    instance = new ApiClientHolder();
                }
            }
        }
        return instance;
    }

    public ApiClient createClient() {
        return new ApiClient(cn.com.fawde.xcfw.ServerAddress.of("https://iov-ec.example/tsp/api/vendor/"));
    }
}
