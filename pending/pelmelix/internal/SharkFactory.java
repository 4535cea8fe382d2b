package pelmelix.internal;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code SharkFactory} creates and keeps shark instances, one per shark package and instance name.
 */
public abstract class SharkFactory {
    /**
     * LOCK guards the instances map. build() also holds the class lock around lookup and
     * registration, always taking the class lock before LOCK.
     */
    private static final Object LOCK = new Object();
    private static Map<String, BroadcastConfig> instances = new HashMap();

    private static void register(String identifier, String name, BroadcastConfig instance) {
        // Keys join package and name with '-'. For example, ("a", "b-c") and ("a-b", "c") both
        // give "a-b-c" and share one entry.
        String key = identifier + '-' + name;
        synchronized (LOCK) {
            // An existing entry under the same key is replaced.
            instances.put(key, instance);
        }
    }

    /**
     * Creates a builder using the specified context.
     *
     * @param context The context; if null, the context already stored in {@link BroadcastConfig} is used.
     */
    public static Builder builder(Context context) {
        // A non-null context is stored in BroadcastConfig, replacing the shared one. A null
        // context falls back to the stored one and throws if none is stored.
        if (context == null) {
            context = BroadcastConfig.getContext();
            if (context == null) {
                throw new RuntimeException("SharkFactory.builder(): context must not be null!");
            }
        } else {
            BroadcastConfig.setContext(context);
        }
        return new Builder(context);
    }

    /**
     * Retrieves the instance registered for the provided shark package and instance name.
     */
    public static BroadcastConfig getInstance(String sharkPkg, String instanceName) {
        // TextUtils.isEmpty treats null and "" alike, so both throw.
        if (TextUtils.isEmpty(sharkPkg) || TextUtils.isEmpty(instanceName)) {
            throw new IllegalArgumentException("getShark: neither sharkPkg nor instanceName can be null!");
        }

        String str = sharkPkg + '-' + instanceName;
        synchronized (LOCK) {
            return instances.get(str);
        }
    }


    /**
     * A builder class for constructing instances of {@link BroadcastConfig}.
     * Allows setting various configuration parameters.
     */
    public static class Builder {
        public Context context;
        public Handler handler;
        public String sharkPkg;
        public String instanceName;
        public StatListener statListener;
        public ErrorListener errorListener;
        public boolean debug;
        public boolean heartbeat;
        public boolean useCache;
        public StrategyConfig strategyConfig;
        public int maxThreads;
        public boolean retryEnabled;
        public boolean multiplex;
        public String ipStrategy;
        public boolean networkEnabled;
        public boolean cacheEnabled;
        public int maxCacheSize;
        public int maxBufferSize;
        public int heartbeatInterval;
        public int timeout;
        public int maxRetries;
        public int retryInterval;
        public long connectTimeoutMs;
        public String sessionKey;
        public boolean exclusive;
        public boolean defaultEnabled;
        public long idleTimeoutMs;
        public int mode;
        public boolean compressed;
        public boolean disabledFlag;
        public boolean legacyMode;

        /**
         * Defaults: 10485760 is 10 × 1024 × 1024 bytes, and 2097152 is 2 × 1024 × 1024 bytes. Each
         * builder gets its own StrategyConfig.
         */
        private Builder(Context context) {
            this.debug = false;
            this.heartbeat = false;
            this.useCache = false;
            this.strategyConfig = new StrategyConfig();
            this.maxThreads = 0;
            this.retryEnabled = true;
            this.multiplex = true;
            this.networkEnabled = false;
            this.cacheEnabled = false;
            this.maxCacheSize = 10485760;
            this.maxBufferSize = 2097152;
            this.heartbeatInterval = 270;
            this.timeout = 300;
            this.maxRetries = 5;
            this.retryInterval = 5;
            this.connectTimeoutMs = 3000;
            this.sessionKey = "";
            this.exclusive = true;
            this.defaultEnabled = true;
            this.idleTimeoutMs = 300;
            this.mode = 0;
            this.compressed = true;
            this.disabledFlag = true;
            this.legacyMode = false;
            this.context = context;
        }

        /**
         * Sets the name of the shark package.
         * The package name is concatenated with the instance name to identify the shark instance.
         */
        public Builder setSharkPkg(String sharkPkg) {
            this.sharkPkg = sharkPkg;
            return this;
        }

        /**
         * Sets the instance name.
         */
        public Builder setInstanceName(String instanceName) {
            this.instanceName = instanceName;
            return this;
        }

        /**
         * Sets the stat listener.
         */
        public Builder setStatListener(StatListener statListener) {
            this.statListener = statListener;
            return this;
        }

        /**
         * Sets the error listener.
         */
        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        /**
         * Ignores the listener and returns this builder.
         */
        public Builder setListener(Listener listener) {
            return this;
        }

        /**
         * Ignores the callback and returns this builder.
         */
        public Builder setCallback(Callback callback) {
            return this;
        }

        /**
         * Sets the handler.
         */
        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * Sets the heartbeat flag.
         */
        public Builder setHeartbeat(boolean heartbeat) {
            this.heartbeat = heartbeat;
            return this;
        }

        /**
         * Sets the debug mode.
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Sets the timeout; values of zero or less are ignored.
         */
        public Builder setTimeout(int timeout) {
            if (timeout > 0) {
                this.timeout = timeout;
            }
            return this;
        }

        /**
         * Sets the maximum number of threads.
         */
        public Builder setMaxThreads(int maxThreads) {
            this.maxThreads = maxThreads;
            return this;
        }

        /**
         * Enables or disables retry.
         */
        public Builder setRetryEnabled(boolean retryEnabled) {
            this.retryEnabled = retryEnabled;
            return this;
        }

        /**
         * Sets the mode.
         */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Sets the name of the IP strategy.
         */
        public Builder setIpStrategyName(String ipStrategy) {
            this.ipStrategy = ipStrategy;
            return this;
        }

        /**
         * Enables or disables multiplexing.
         */
        public Builder setMultiplex(boolean multiplex) {
            this.multiplex = multiplex;
            return this;
        }

        /**
         * Sets the network-enabled flag.
         */
        public Builder setNetworkEnabled(boolean networkEnabled) {
            this.networkEnabled = networkEnabled;
            return this;
        }

        /**
         * Sets whether the data is compressed.
         */
        public Builder setCompressed(boolean compressed) {
            this.compressed = compressed;
            return this;
        }

        /**
         * Sets the disabled flag.
         */
        public Builder setDisabledFlag(boolean disabledFlag) {
            this.disabledFlag = disabledFlag;
            return this;
        }


        public Builder setExclusive(boolean exclusive) {
            this.exclusive = exclusive;
            return this;
        }

        /**
         * Returns the instance registered for the shark package and instance name,
         * creating and registering a new {@link BroadcastConfig} if there is none.
         */
        public BroadcastConfig build() {
            //设置日志级别
            Logger.setDebug(this.debug);

            //校验有效性
            if (TextUtils.isEmpty(this.sharkPkg) || TextUtils.isEmpty(this.instanceName)) {
                // Thrown only after the debug flag has already been applied.
                throw new IllegalArgumentException("SharkFactory.buid(): neither sharkPkg nor instanceName can be null!");
            }

            // Holding the class lock makes lookup and creation one step, so concurrent builds for
            // the same key return one instance. When an instance already exists, it is returned
            // unchanged and this builder's settings are not used.
            synchronized (SharkFactory.class) {
                BroadcastConfig broadCastConfig = getInstance(this.sharkPkg, this.instanceName);
                if (broadCastConfig == null) {
                    broadCastConfig = new BroadcastConfig(this);
                    register(this.sharkPkg, this.instanceName, broadCastConfig);
                }
                return broadCastConfig;
            }
        }
    }
}
