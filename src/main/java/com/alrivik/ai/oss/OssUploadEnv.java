/*
 * Resolves the upload base URL by indexing a fixed three-entry list with a number read from app
 * configuration.
 */
package com.alrivik.ai.oss;

import appconfig.AppConfig;

public class OssUploadEnv {

    /**
     * Position in this array is the configured index; readEnvIndex accepts only 0 to 2, so that
     * bound must change with the array length.
     */
    private static final String[] baseUrls = new String[]{
            "https://workspace-m.vendor.example",
            "http://pre-workspacec.vendor.example",
            "http://workspace.corp.example"
    };

    // Out-of-range or unparsable values fall back to index 0.
    public static int readEnvIndex() {
        String envIndex = AppConfig.getInstance().getString("qk_ai_pic_gen_oss_upload_env_index", "0");
        try {
            int i = Integer.parseInt(envIndex);
            if (i >= 0 && i <= 2) return i;
        } catch (Throwable ignored) {}
        return 0;
    }

    public static String getBaseUrl() {
        return baseUrls[readEnvIndex()];
    }

}
