/*
 * Chooses the mini-series API base URL from the developer environment setting; environment 1
 * selects the pre-release host.
 */
package pelnedor;

import com.alrivik.feature.setting.developer.customize.MiniSeriesEnv;

import org.jetbrains.annotations.NotNull;

public final class MiniSeriesApiConfig {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Evaluated once when the class initializes, so later changes to MiniSeriesEnv do not change
     * the URL.
     */
    @NotNull
    private static final String BASE_URL = MiniSeriesEnv.INSTANCE.getEnv() == 1 ? "https://miniseries-api-pre.example" : "https://miniseries-api.example";

    public static final String getBaseUrl() {
        return BASE_URL;
    }
}
