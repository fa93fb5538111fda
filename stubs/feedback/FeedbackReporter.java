/*
 * Stand-in for the log feedback reporter of the ulog upload SDK (feedback.FeedbackReporter), a
 * log upload service that no public registry serves. It keeps the configuration, the upload
 * observer and the extra file providers the host hands it; with no upload service here, each
 * upload it is asked for is reported to the observer as triggered and then canceled.
 */
package feedback;

import android.content.Context;

import com.uc.sdk.ulog.b_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import upload.UploadObserver;
import uploadfile.ExtraFileProvider;

public final class FeedbackReporter {

    private static volatile FeedbackReporter instance;
    private static volatile boolean initialized;

    private final Config config;
    private final List<ExtraFileProvider> extraFileProviders = new ArrayList<>();
    private UploadObserver uploadObserver;
    private String deviceId;

    private FeedbackReporter(Config config) {
        this.config = config;
        this.deviceId = config.deviceId;
    }

    /** Sets up the shared reporter; a later call replaces it. */
    public static synchronized void init(Config config) {
        instance = new FeedbackReporter(config);
        initialized = true;
    }

    /** Whether init has set the reporter up (getInstance alone does not). */
    public static boolean isInitialized() {
        return initialized;
    }

    /** The reporter set up by init; before init, one with an empty configuration. */
    public static FeedbackReporter getInstance() {
        if (instance == null) {
            synchronized (FeedbackReporter.class) {
                if (instance == null) {
                    instance = new FeedbackReporter(new ConfigBuilder(null).build());
                }
            }
        }
        return instance;
    }

    public void setUploadObserver(UploadObserver observer) {
        this.uploadObserver = observer;
    }

    public void addExtraFileProvider(ExtraFileProvider provider) {
        if (provider != null) {
            extraFileProviders.add(provider);
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** An upload asked for by a server message (its raw text). */
    public void uploadByConfig(String uploadConfig) {
        reportUnavailable();
    }

    /** An upload of the logs written since the given time. */
    public void triggerUpload(Date startTime, Map<String, String> extras) {
        reportUnavailable();
    }

    private void reportUnavailable() {
        UploadObserver observer = uploadObserver;
        if (observer != null) {
            observer.onUploadTriggered(null, config.bizType, null);
            observer.onUploadCanceled(null, config.bizType, null, "no upload service");
        }
    }

    /** The reporter's configuration, made by a {@link ConfigBuilder}. */
    public static final class Config {
        final Context context;
        final String productName;
        final String versionName;
        final String buildSeq;
        final String deviceId;
        final String bizType;
        final String appId;
        final String appSecret;
        final String uploadUrl;
        final b_2 logger;
        final String subVersion;
        final Map<String, String> commonParams;

        Config(ConfigBuilder b) {
            context = b.context;
            productName = b.productName;
            versionName = b.versionName;
            buildSeq = b.buildSeq;
            deviceId = b.deviceId;
            bizType = b.bizType;
            appId = b.appId;
            appSecret = b.appSecret;
            uploadUrl = b.uploadUrl;
            logger = b.logger;
            subVersion = b.subVersion;
            commonParams = b.commonParams;
        }
    }

    public static final class ConfigBuilder {
        private final Context context;
        private String productName;
        private String versionName;
        private String buildSeq;
        private String deviceId;
        private String bizType;
        private String appId;
        private String appSecret;
        private String uploadUrl;
        private b_2 logger;
        private String subVersion;
        private Map<String, String> commonParams;

        public ConfigBuilder(Context context) {
            this.context = context;
        }

        public ConfigBuilder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public ConfigBuilder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public ConfigBuilder setBuildSeq(String buildSeq) {
            this.buildSeq = buildSeq;
            return this;
        }

        public ConfigBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public ConfigBuilder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public ConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ConfigBuilder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public ConfigBuilder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public ConfigBuilder setLogger(b_2 logger) {
            this.logger = logger;
            return this;
        }

        public ConfigBuilder setSubVersion(String subVersion) {
            this.subVersion = subVersion;
            return this;
        }

        public ConfigBuilder setCommonParams(Map<String, String> commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
