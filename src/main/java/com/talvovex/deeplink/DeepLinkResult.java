package com.talvovex.deeplink;

/**
 * What a deep link hands on to a {@link DeepLinkCallbackHolder}: the picture (its url, or the
 * picked item), where the link came from, whether the picture lies in the cloud drive (and so
 * needs the login cookie to load), a payload passed through to the page that opens (a cloud-drive
 * fid or extra info) and a preview image url.
 *
 * @param <T> the picture: a url string or a picked image item
 */
public class DeepLinkResult<T> {
    private final T url;
    private final String from;
    private final boolean cloud;
    private final String payload;
    private final String previewUrl;
    private boolean highQuality;

    public DeepLinkResult(T url, String from, boolean cloud, String payload, String previewUrl) {
        this.url = url;
        this.from = from;
        this.cloud = cloud;
        this.payload = payload;
        this.previewUrl = previewUrl;
    }

    public T getUrl() {
        return url;
    }

    public String getFrom() {
        return from;
    }

    public boolean isCloud() {
        return cloud;
    }

    public String getPayload() {
        return payload;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    /** Whether the picture is the original-size one; false unless the producer marks it. */
    public boolean isHighQuality() {
        return highQuality;
    }

    public DeepLinkResult<T> setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
        return this;
    }
}
