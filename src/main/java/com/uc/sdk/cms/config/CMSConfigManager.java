package com.uc.sdk.cms.config;

/**
 * The CMS client's settings: the product and version it asks data for, the server environment
 * (0 release, whose requests are encrypted; 1 test) and the request config.
 */
public final class CMSConfigManager {
    public static final int ENV_RELEASE = 0;
    public static final int ENV_TEST = 1;
    /** The platform id of Android clients. */
    private static final String PFID_ANDROID = "android";

    private static final CMSConfigManager INSTANCE = new CMSConfigManager();

    private volatile String productId;
    private volatile String productVersion;
    private volatile String subVersion;
    private volatile int environment = ENV_RELEASE;
    private volatile String urlOverride;
    private volatile CMSConfig config = new CMSConfig();

    private CMSConfigManager() {
    }

    public static CMSConfigManager getInstance() {
        return INSTANCE;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    /** The product the data is for. */
    public String getPrd() {
        return productId;
    }

    public String getPfid() {
        return PFID_ANDROID;
    }

    public String getVersion() {
        return productVersion;
    }

    /** The sub version of the product, or null when none is set. */
    public String getSver() {
        return subVersion;
    }

    public void setSubVersion(String subVersion) {
        this.subVersion = subVersion;
    }

    public int getEnvironment() {
        return environment;
    }

    /** Same as {@link #getEnvironment()}. */
    public int getEnv() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    /** A server address that replaces the environment's, or null. */
    public String getUrlOverride() {
        return urlOverride;
    }

    public void setUrlOverride(String urlOverride) {
        this.urlOverride = urlOverride;
    }

    public CMSConfig getConfig() {
        return config;
    }

    public void setConfig(CMSConfig config) {
        if (config != null) {
            this.config = config;
        }
    }
}
