package com.alrivik.feature.webwindow.nezha.service.security.data;

import com.alrivik.feature.webwindow.nezha.service.security.SignatureConfigManager;

/**
 * Which requests are signed and how: the host and path they match (each with a match mode, 0 for
 * an exact match), the comma-separated query parameters that go into the signature, the
 * signature level (see {@link SignatureConfigManager.SIGNATURE_LEVEL}), the scheme version and
 * the name of the app key to sign with.
 */
public class SignatureConfig {

    private final String host;
    private final int hostMatchMode;
    private final String path;
    private final int pathMatchMode;
    private final String signParams;
    private final int signLevel;
    private final SignatureVersion version;
    private final String appKey;

    public SignatureConfig(String host, int hostMatchMode, String path, int pathMatchMode, String signParams,
                           int signLevel) {
        this(host, hostMatchMode, path, pathMatchMode, signParams, signLevel, SignatureVersion.V1,
                SignatureConfigManager.DEFAULT_APP_KEY);
    }

    public SignatureConfig(String host, int hostMatchMode, String path, int pathMatchMode, String signParams,
                           int signLevel, SignatureVersion version, String appKey) {
        this.host = host;
        this.hostMatchMode = hostMatchMode;
        this.path = path;
        this.pathMatchMode = pathMatchMode;
        this.signParams = signParams;
        this.signLevel = signLevel;
        this.version = version != null ? version : SignatureVersion.V1;
        this.appKey = appKey;
    }

    public String getHost() {
        return host;
    }

    public int getHostMatchMode() {
        return hostMatchMode;
    }

    public String getPath() {
        return path;
    }

    public int getPathMatchMode() {
        return pathMatchMode;
    }

    /** The query parameter names that the signature covers, comma-separated. */
    public String getSignParams() {
        return signParams;
    }

    public int getSignLevel() {
        return signLevel;
    }

    public SignatureVersion getVersion() {
        return version;
    }

    public String getAppKey() {
        return appKey;
    }
}
