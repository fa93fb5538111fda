package auth;

import com.alrivik.feature.webwindow.CloudDriveWebHostWhitelist;

/**
 * Decides whether a web page may call a protected JS API. The call is allowed only when one of
 * the arguments is the url of the calling page and that url is on the trusted web-host list, or
 * is the program's own Flutter caller; anything else is refused.
 */
public final class AuthChecker {

    /** The fixed caller address under which the program's own Flutter pages call (CmsReadPlugin). */
    public static final String FLUTTER_CALLER = "http://www.uc.cn/flutter";

    private static final AuthChecker INSTANCE = new AuthChecker();

    private AuthChecker() {
    }

    public static AuthChecker getInstance() {
        return INSTANCE;
    }

    public boolean checkAuth(String first, String second, String third) {
        String url = firstUrl(first, second, third);
        if (url == null) {
            return false;
        }
        return FLUTTER_CALLER.equals(url) || CloudDriveWebHostWhitelist.getInstance().isInWhiteList(url);
    }

    private static String firstUrl(String... values) {
        for (String value : values) {
            if (value != null && value.contains("://")) {
                return value;
            }
        }
        return null;
    }
}
