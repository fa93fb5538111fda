package com.alrivik.feature.download;

/**
 * One file to download: where from, where to save it, the MD5 it must have (none when empty) and
 * who is told the outcome. Made with {@link Builder}.
 */
public final class DownloadRequest {

    private final String url;
    private final String savePath;
    private final String md5;
    private final DownloadCallback callback;

    private DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.savePath = builder.savePath;
        this.md5 = builder.md5;
        this.callback = builder.callback;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getMd5() {
        return md5;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public static final class Builder {
        private String url;
        private String savePath;
        private String md5;
        private DownloadCallback callback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Throws IllegalStateException when the URL or the save path is missing. */
        public DownloadRequest build() {
            if (url == null || url.isEmpty() || savePath == null || savePath.isEmpty()) {
                throw new IllegalStateException("url and savePath are required");
            }
            return new DownloadRequest(this);
        }
    }
}
