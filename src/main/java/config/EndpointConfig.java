/*
 * Fixes the base URL once, at class load, from the environment setting; later changes to that
 * setting are not seen.
 */
package config;

import com.alrivik.feature.setting.developer.customize.EnvironmentSettings;

import org.jetbrains.annotations.NotNull;

public final class EndpointConfig {
    @NotNull
    private static final String baseUrl;

    static {
        int env = EnvironmentSettings.INSTANCE.getEnvironment();
        // Environment 1 and 2 each pick their own host; any other value picks the default.
        baseUrl = env != 1 ? env != 2 ? "https://exp.example" : "https://pre-search.example" : "https://pre-publish-search.example";
    }

    public static final String getBaseUrl() {
        return baseUrl;
    }
}
