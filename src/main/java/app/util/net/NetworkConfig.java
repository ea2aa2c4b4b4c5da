/*
 * The constructor copies the Builder's public fields into final fields once, so later edits to a
 * Builder do not affect a config already built. Unset fields come through as false, null, 0 and
 * null.
 */
package app.util.net;

/**
 * Settings shared by the module's requests.
 */
public final class NetworkConfig {
    public final boolean debug;
    public final DefaultConverter converter;
    public final int mode;
    public final int retryCount;
    public final String tag;

    public NetworkConfig(Builder builder) {
        debug = builder.debug;
        converter = builder.converter;
        mode = builder.mode;
        retryCount = builder.retryCount;
        tag = builder.tag;
    }

    public static class Builder {
        public boolean debug;
        public DefaultConverter converter;
        public int mode;
        public int retryCount;
        public String tag;
    }
}
