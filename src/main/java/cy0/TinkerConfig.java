/*
 * Holds configuration values that a Builder sets once, plus a ConfigValueProvider that supplies
 * some values on demand. The constructor copies every builder field and then throws a
 * RuntimeException if no provider was set, so build() fails fast without one. Most getters return
 * stored fields, but getBid, getUtdid and getCustomValues ask the provider again on each call.
 * getBid and getUtdid log what the provider returns. getCustomValues merges the provider's map
 * into a map kept across calls.
 */
package cy0;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.util.HashMap;
import java.util.Map;

public class TinkerConfig {
    private static final String TAG = "Tinker." + TinkerConfig.class.getSimpleName();

    private String appKey;

    private String appVersion;

    /**
     * 自定义key value
     */
    private Map<String, String> customValues = new HashMap<>();

    private String channel;


    private String tag;

    private String buildId;

    private String deviceId;

    private String userId;

    private int pollInterval;

    private int retryCount;

    private int timeoutMillis;
    private boolean reportEnabled;
    private ConfigValueProvider provider;


    /**
     * Package-private, so instances come from Builder.build(). The provider check runs after all
     * fields are copied.
     */
    TinkerConfig(TinkerConfig.Builder builder) {
        this.appKey = builder.appKey;
        this.appVersion = builder.appVersion;
        this.channel = builder.channel;
        this.buildId = builder.buildId;
        this.deviceId = builder.deviceId;
        this.userId = builder.userId;
        this.tag = builder.tag;
        this.provider = builder.provider;
        this.timeoutMillis = builder.timeoutMillis;
        this.pollInterval = builder.pollInterval;
        this.retryCount = builder.retryCount;
        this.reportEnabled = builder.reportEnabled;

        if (this.provider == null) {
            throw new RuntimeException(TAG + ", IGetLazyConfigValue interface must be implements!");
        }
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Not cached: each call asks the provider, so the value may differ between calls.
     */
    public String getBid() {
        String bid = provider.getBid();
        ShareTinkerLog.v(TAG, "getBid:" + bid);
        return bid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * The provider must return a non-null map, since isEmpty is called on it. Keys accumulate and
     * later values win. For example, a first call returning {a=1} gives {a=1}, and a second
     * returning {b=3} gives {a=1, b=3}.
     */
    public Map<String, String> getCustomValues() {
        Map<String, String> map = provider.getCustomKeyValues();

        if (!map.isEmpty()) {
            customValues.putAll(map);
        }

        return customValues;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Like getBid, this asks the provider and logs the result on every call.
     */
    public String getUtdid() {
        String utdid = provider.getUtdid();
        ShareTinkerLog.v(TAG, "getUtdid:" + utdid);
        return utdid;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public static class Builder {
        private String appKey;
        private String appVersion;
        private String channel;

        private String buildId;
        private String deviceId;

        private String userId;
        private String tag;

        /**
         * Defaults apply when no setter is called: timeout 1000 * 10 = 10000 ms, poll interval 0,
         * retry count 0, reporting on.
         */
        private int timeoutMillis = 1000 * 10;
        private int pollInterval = 0;
        private int retryCount;
        private boolean reportEnabled = true;

        private ConfigValueProvider provider;

        /**
         * Throws a RuntimeException if setProvider was never called with a non-null provider.
         */
        public TinkerConfig build() {
            return new TinkerConfig(this);
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        public Builder setProvider(ConfigValueProvider provider) {
            this.provider = provider;
            return this;
        }

        public Builder setBuildId(String buildId) {
            this.buildId = buildId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setPollInterval(int pollInterval) {
            this.pollInterval = pollInterval;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setTimeoutMillis(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    /**
     * Source of values that TinkerConfig reads lazily on each getter call rather than at build
     * time.
     */
    public interface ConfigValueProvider {

        String getUtdid();

        String getBid();

        /**
         * 自定义key-value
         */
        Map<String, String> getCustomKeyValues();
    }

}
