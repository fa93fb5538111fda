package com.alrivik.webcore;

import androidx.annotation.Nullable;

/**
 * The user agent template of the web core. Its placeholders ($os_version$, $lang$,
 * $devicename$, $version_uc_platform$) are filled with the device's values by the user agent
 * manager. The web core may replace the template once it is loaded.
 */
public final class WebUserAgent {

    public static final String DEFAULT_TEMPLATE = "Mozilla/5.0 (Linux; U; $os_version$; $lang$; $devicename$)"
            + " AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36"
            + " App/$version_uc_platform$";

    @Nullable
    private static volatile String template;

    private WebUserAgent() {
    }

    /** The template set by the web core, else the default one. */
    public static String getTemplate() {
        String current = template;
        return current != null ? current : DEFAULT_TEMPLATE;
    }

    public static void setTemplate(@Nullable String value) {
        template = value;
    }
}
