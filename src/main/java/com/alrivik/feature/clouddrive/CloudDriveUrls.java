/*
 * Builds the cloud drive's preview and transfer page addresses by delegating to CloudDriveConfig;
 * the three transfer getters share one helper that nests a tab, subTab and entry into a JSON
 * object and hands it, with a module path, to CloudDriveConfig.flutterUrl.
 */
package com.alrivik.feature.clouddrive;

import org.json.JSONObject;

/** The transfer and preview pages of the cloud drive; built as in {@link CloudDriveConfig}. */
public final class CloudDriveUrls {

    public static final String MODULE_TRANSFER = "/clouddrive/transfer";
    public static final String MODULE_NEW_TRANSFER = "/clouddrive/transport";

    /** The transfer page, to which callers add qk_params. */
    public static final String TRANSFER_FLUTTER_URL = CloudDriveConfig.FLUTTER_BASE + MODULE_TRANSFER;

    /** The online preview page. */
    public static final String baseUrl = CloudDriveConfig.baseUrl;

    private CloudDriveUrls() {
    }

    public static String getPdfPreviewUrl() {
        return CloudDriveConfig.getPdfPreviewUrl();
    }

    public static String getDocPreviewUrl() {
        return CloudDriveConfig.getDocPreviewUrl();
    }

    public static String getNewDocPreviewUrl() {
        return CloudDriveConfig.getNewDocPreviewUrl(false);
    }

    /**
     * If any put throws, the exception is swallowed and the partly filled params still go to
     * flutterUrl.
     */
    private static String transfer(String module, String subTab, String entry) {
        JSONObject params = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            inner.put("tab", "transfer");
            inner.put("subTab", subTab);
            params.put("params", inner);
            JSONObject stat = new JSONObject();
            // A null entry is stored as "unknown", so statParams always carries an entry key.
            stat.put("entry", entry == null ? "unknown" : entry);
            params.put("statParams", stat);
            JSONObject mode = new JSONObject();
            mode.put("immerse", true);
            params.put("flutter_view_mode", mode);
        } catch (Exception ignored) {
        }
        return CloudDriveConfig.flutterUrl(module, params);
    }

    /** The upload tab of the transfer page, from an entry. */
    public static String getUploadPageUrl(String entry) {
        // For entry "home", params become
        // {"params":{"tab":"transfer","subTab":"upload"},"statParams":{"entry":"home"},"flutter_view_mode":{"immerse":true}}
        // under /clouddrive/transfer.
        return transfer(MODULE_TRANSFER, "upload", entry);
    }

    public static String getNewUploadPageUrl(String entry) {
        // Same parameters as getUploadPageUrl, but under the /clouddrive/transport module.
        return transfer(MODULE_NEW_TRANSFER, "upload", entry);
    }

    public static String getNewDownloadPageUrl(String entry) {
        return transfer(MODULE_NEW_TRANSFER, "download", entry);
    }
}
