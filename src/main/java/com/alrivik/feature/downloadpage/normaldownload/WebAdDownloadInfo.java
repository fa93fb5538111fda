/*
 * Holds the values of one apk offer, filled through the nested Builder's chained setters and
 * frozen by the constructor, which takes the extra stat map separately. WebAdDownloadStats reads
 * confirmed and downloadUrl and sends toStatParams() with its show and click events.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import java.util.HashMap;
import java.util.Map;

/**
 * One apk download offered by a web page, as its stats report it: the download url, the first
 * url of the redirect chain, the page, the file and whether the user confirmed it; plus extra
 * stat values (null for none).
 */
final class WebAdDownloadInfo {

    final String downloadUrl;
    final String firstUrl;
    final String pageUrl;
    final String fileName;
    final String fileType;
    final boolean confirmed;
    final Map<String, String> extra;

    /**
     * The builder's values are copied at construction, so later setter calls on the same builder
     * leave this object unchanged; extra is kept as the same map reference.
     */
    WebAdDownloadInfo(Builder builder, Map<String, String> extra) {
        this.downloadUrl = builder.downloadUrl;
        this.firstUrl = builder.firstUrl;
        this.pageUrl = builder.pageUrl;
        this.fileName = builder.fileName;
        this.fileType = builder.fileType;
        this.confirmed = builder.confirmed;
        this.extra = extra;
    }

    /** The values as stat parameters. */
    HashMap<String, String> toStatParams() {
        HashMap<String, String> params = new HashMap<>();
        // A null field becomes an empty string, so all six fixed keys are always present.
        params.put("download_url", downloadUrl != null ? downloadUrl : "");
        params.put("first_url", firstUrl != null ? firstUrl : "");
        params.put("page_url", pageUrl != null ? pageUrl : "");
        params.put("file_name", fileName != null ? fileName : "");
        params.put("file_type", fileType != null ? fileType : "");
        // For example, confirmed true gives "1", and a builder that never called setConfirmed
        // gives "0".
        params.put("confirmed", confirmed ? "1" : "0");
        // Extra values are put last, so an extra key such as "file_name" replaces the builder's
        // value.
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    /**
     * Fields start as null and false; each setter returns this builder for chaining.
     */
    static final class Builder {
        String downloadUrl;
        String firstUrl;
        String pageUrl;
        String fileName;
        String fileType;
        boolean confirmed;

        Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        Builder setFirstUrl(String firstUrl) {
            this.firstUrl = firstUrl;
            return this;
        }

        Builder setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        Builder setFileType(String fileType) {
            this.fileType = fileType;
            return this;
        }

        Builder setConfirmed(boolean confirmed) {
            this.confirmed = confirmed;
            return this;
        }
    }
}
