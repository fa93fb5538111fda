/*
 * Connects the ULog logging SDK to an UploadClient that sends log files, behind one process-wide
 * instance. The nested Builder checks app identity fields, fills default extra info and an
 * UploadConfig, then constructs an UploadSetup; init must then be called with it, which applies a
 * still-valid remotely pushed log level, initialises ULog if needed and stores the instance.
 * getInstance throws until init has stored one, and the instance methods forward callbacks, tags,
 * tasks, user id and manual upload requests to the client.
 */
package app.ulog;

import android.content.Context;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.uc.sdk.ulog.ULogSetup;
import com.rallevo.uploader.client.UploadClient;
import com.rallevo.uploader.client.UploadParams;
import com.rallevo.uploader.utils.PrefsUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import observer.UploadObserver;
import upload.UploadConfig;
import uploadtask.UploadTask;

public class UploadSetup {

    private final UploadClient client;
    private final ULogSetup setup;
    /**
     * Written only inside init under the class lock; volatile so isInitialized and getInstance see
     * the stored value from any thread.
     */
    private static volatile UploadSetup instance;

    /**
     * Creates the UploadClient at once; the ULogSetup is only kept so init can apply the remote
     * level and initialise ULog with it.
     */
    public UploadSetup(Context context, ULogSetup ulogSetup, String projectName,
                       String logDir, String appVersion,
                       String appId, String appSecret, String buildSeq,
                       String utdId, Map<String, String> extraInfo,
                       boolean isMainApplication, UploadConfig clientConfig, String paramStr) {
        this.client = new UploadClient(context, projectName, logDir, appVersion, appId, appSecret, buildSeq,
                utdId, extraInfo, isMainApplication, clientConfig);
        this.client.setExtraParam(paramStr);

        this.setup = ulogSetup;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so both null and "" throw here.
     */
    static void requireNotEmpty(String fieldName, String value) {
        if (TextUtils.isEmpty(value)) throw new IllegalArgumentException(
                "ULogUploadSetup build error: " + fieldName + " should not be empty! ");
    }

    /**
     * The first non-null argument wins; later calls only log, and return the stored instance
     * rather than their argument, so callers should use the return value. applyRemoteLogLevel
     * therefore runs once, for the accepted instance.
     */
    public static UploadSetup init(UploadSetup instance) {
        if (null == instance) {
            throw new RuntimeException("ulog uploader init, uploadSetup should not be null.");
        }

        synchronized (UploadSetup.class) {
            if (null == UploadSetup.instance) {
                applyRemoteLogLevel(instance.setup);
                UploadSetup.instance = instance;
            } else {
                ULog.e("ULog.UploadSetup", "ulog uploader instance is already set. this invoking will be ignored");
            }
        }

        return UploadSetup.instance;
    }

    /**
     * The level, timestamp in seconds and age in seconds come from PrefsUtils, which is
     * initialised here with the ULog context before any read.
     */
    private static void applyRemoteLogLevel(ULogSetup setup) {
        PrefsUtils.init(setup.getContext());

        int remotePushLevel = PrefsUtils.getInt("ulog_push_level", -1);
        long remoteSettingTimesp = PrefsUtils.getLong("ulog_push_level_tsp", 0);
        long remotePushAge = PrefsUtils.getLong("ulog_push_level_age", 0);

        //远程日志级别推送是否仍在有效期内
        long elapsed = System.currentTimeMillis() / 1000 - remoteSettingTimesp;
        // True only while the push is inside its window: with timestamp 1000, now 1060 seconds and
        // age 120, elapsed is 60 and the level applies; with the default age 0 no positive elapsed
        // passes, and a timestamp in the future makes elapsed negative and also fails.
        boolean isRemotePushOverdue = elapsed > 0
                && elapsed <= remotePushAge;

        // Before ULog exists the pushed level is set ahead of ULogSetup.init; afterwards the
        // current level is reset and replaced by the pushed one.
        if (!ULogSetup.isInitialized()) {
            if (-1 != remotePushLevel && isRemotePushOverdue) {
                ULogSetup.setLogLevel(remotePushLevel);
            }

            ULogSetup.init(setup);
        } else if (-1 != remotePushLevel && isRemotePushOverdue) { //ulog sdk已经初始化了，则远程推送优先级更高，直接使用远程推送的优先级
            ULog.w("ULog.UploadSetup", "ulog sdk is already init, just set the remote log level to %d", remotePushLevel);
            ULogSetup.resetLogLevel();
            ULogSetup.setLogLevel(remotePushLevel);
        }
    }

    public static boolean isInitialized() {
        return null != instance;
    }

    public static UploadSetup getInstance() {
        if (null == instance) {
            throw new RuntimeException("you must init ULogUpload sdk first");
        }

        return instance;
    }

    public void setUploadCallback(UploadObserver callback) {
        client.setCallback(callback);
    }

    public void setTag(final String tag){
        client.setTag(tag);
    }

    public void setUploadTask(UploadTask uploadTask) {
        client.setUploadTask(uploadTask);
    }

    public void setUserId(String userId) {
        client.setUserId(userId);
    }

    /**
     * Sends one manual upload for the given date with zero offset, on any network and with tags
     * cleared, adding the caller's extras.
     */
    public void uploadLog(Date logDate, Map<String, String> extObject) {
        UploadParams.UploadParamsBuilder builder = new UploadParams.UploadParamsBuilder();
        builder.setTriggerId("manual");
        builder.allNetworks();
        builder.clearTags();
        builder.setDateAndOffset(logDate, 0);
        builder.addExtras(extObject);
        UploadParams request = builder.build();

        client.uploadULogEntry(request);
    }

    /**
     * Every setter except setExtraParam throws IllegalArgumentException on an empty or null value,
     * so an invalid field fails where it is set; build then checks the fields that have no
     * default.
     */
    static public class Builder {
        private final Context context;
        private ULogSetup ulogSetup;
        private UploadConfig clientConfig;
        private String projectName;
        private String appVersion;
        private String appSubVersion;
        private String appId = "";
        /**
         * build requires appSecret but not appId, so appId keeps this default when setAppId is
         * never called.
         */
        private String appSecret = "";
        private String buildSeq;
        /**
         * Only read when build creates the UploadConfig itself.
         */
        private String uploadUrl = "https://upload.example";
        private String utdId;
        private String extraParam;
        /**
         * The builder's own map is passed to every UploadSetup it builds, not a copy.
         */
        final private Map<String, String> extraInfo = new HashMap<>();

        public Builder(Context context) {
            if (null == context) {
                throw new RuntimeException("ulog upload init, context is null");
            }

            this.context = context;
        }

        public Builder setAppId(String appId) {
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("appId should not be empty");
            }

            this.appId = appId;

            return this;
        }

        public Builder setAppSecret(String appSecret) {
            if (TextUtils.isEmpty(appSecret)) {
                throw new IllegalArgumentException("appSecret should be empty");
            }

            this.appSecret = appSecret;

            return this;
        }

        public Builder setAppSubVersion(String appSubVersion) {
            if (TextUtils.isEmpty(appSubVersion)) {
                throw new IllegalArgumentException("appSubVersion should not be empty");
            }

            this.appSubVersion = appSubVersion;

            return this;
        }

        public Builder setAppVersion(String appVersion) {
            if (TextUtils.isEmpty(appVersion)) {
                throw new IllegalArgumentException("appVersion should not be empty");
            }

            this.appVersion = appVersion;

            return this;
        }

        /**
         * Fills bserial, bsver, utdid and appid into extra info only when absent, so values from
         * addExtraInfo take precedence: with "utdid" set to "x" there and setUtdId("y"), the map
         * keeps "x" while UploadConfig gets "y". The client is always built with isMainApplication
         * false.
         */
        public UploadSetup build() {
            final ULogSetup ulogSetup = this.ulogSetup;
            if (null == ulogSetup) {
                throw new IllegalArgumentException("ulogSetup should not be empty");
            }

            final String ulogLogDir = ulogSetup.getLogDir();
            requireNotEmpty("logDir", ulogLogDir);
            requireNotEmpty("projectName", this.projectName);
            requireNotEmpty("appVersion", this.appVersion);
            requireNotEmpty("appSubVersion", this.appSubVersion);
            requireNotEmpty("buildSeq", this.buildSeq);
            requireNotEmpty("utdid", this.utdId);
            requireNotEmpty("appSecret", this.appSecret);

            Map<String, String> extraInfo = this.extraInfo;
            if (!extraInfo.containsKey("bserial")) {
                extraInfo.put("bserial", this.buildSeq);
            }

            if (!extraInfo.containsKey("bsver")) {
                extraInfo.put("bsver", this.appSubVersion);
            }

            if (!extraInfo.containsKey("utdid")) {
                extraInfo.put("utdid", this.utdId);
            }

            if (!extraInfo.containsKey("appid")) {
                extraInfo.put("appid", this.appId);
            }

            // The created config is stored on the builder, so a second build reuses it even if
            // setUploadUrl was called in between.
            if (null == this.clientConfig) {
                this.clientConfig = new UploadConfig(uploadUrl, this.appId, this.appSecret,
                        this.appVersion, this.appSubVersion, this.buildSeq, this.utdId);
            }

            return new UploadSetup(this.context, this.ulogSetup, this.projectName, ulogLogDir, this.appVersion,
                    this.appId, this.appSecret, this.buildSeq, this.utdId, extraInfo, false, this.clientConfig, this.extraParam);
        }

        public Builder setBuildSeq(String buildSeq) {
            if (TextUtils.isEmpty(buildSeq)) {
                throw new IllegalArgumentException("buildSeqSec should not be empty");
            }

            this.buildSeq = buildSeq;

            return this;
        }

        /**
         * Unlike the other setters, an empty value is ignored and the previous extra param is
         * kept.
         */
        public Builder setExtraParam(String paramStr) {
            if (!TextUtils.isEmpty(paramStr)) {
                this.extraParam = paramStr;
            }
            return this;
        }

        /**
         * putAll lets later entries overwrite earlier ones with the same key, including values
         * that build would otherwise fill in.
         */
        public Builder addExtraInfo(LinkedHashMap<String, String> extraInfo) {
            if (null == extraInfo || extraInfo.isEmpty()) {
                throw new IllegalArgumentException("extraInfo should not be empty");
            }

            this.extraInfo.putAll(extraInfo);

            return this;
        }

        public Builder setProjectName(String projectName) {
            if (TextUtils.isEmpty(projectName)) {
                throw new IllegalArgumentException("projectName should not be empty");
            }

            this.projectName = projectName;

            return this;
        }

        public Builder setUlogSetup(ULogSetup ulogSetup) {
            if (null == ulogSetup) {
                throw new IllegalArgumentException("ulogSetup should not be empty");
            }

            this.ulogSetup = ulogSetup;

            return this;
        }


        public Builder setUploadUrl(String uploadUrl) {
            if (TextUtils.isEmpty(uploadUrl)) {
                throw new IllegalArgumentException("uploadUrl should not be empty");
            }

            this.uploadUrl = uploadUrl;

            return this;
        }



        public Builder setUtdId(String utdId) {
            if (TextUtils.isEmpty(utdId)) {
                throw new IllegalArgumentException("utdId should not be empty");
            }

            this.utdId = utdId;

            return this;
        }
    }
}
