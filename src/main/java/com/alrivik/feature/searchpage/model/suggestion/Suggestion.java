package com.alrivik.feature.searchpage.model.suggestion;

/**
 * Where a "chat jumper" suggestion leads: its url, whether it opens outside the browser (the
 * response's is_internal, read back as {@link #getType()}: "1" opens the url as an app link), the
 * app's package name, and the page loaded instead when no app takes the link.
 */
public class Suggestion {

    private String url;
    private String type;
    private String packageName;
    private String fallbackUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The response's is_internal value: "1" for a link opened by an app. */
    public String getType() {
        return type;
    }

    public void setInternal(String internal) {
        this.type = internal;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }
}
