package upload;

/**
 * Where and as whom the log uploader sends its files: the upload url, the app's id and secret,
 * its version, sub version and build sequence, and the device's utdid.
 */
public class UploadConfig {

    private final String uploadUrl;
    private final String appId;
    private final String appSecret;
    private final String appVersion;
    private final String appSubVersion;
    private final String buildSeq;
    private final String utdid;

    public UploadConfig(String uploadUrl, String appId, String appSecret, String appVersion,
                        String appSubVersion, String buildSeq, String utdid) {
        this.uploadUrl = uploadUrl;
        this.appId = appId;
        this.appSecret = appSecret;
        this.appVersion = appVersion;
        this.appSubVersion = appSubVersion;
        this.buildSeq = buildSeq;
        this.utdid = utdid;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppSubVersion() {
        return appSubVersion;
    }

    public String getBuildSeq() {
        return buildSeq;
    }

    public String getUtdid() {
        return utdid;
    }
}
