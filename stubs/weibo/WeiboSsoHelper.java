package weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.d_2;

/**
 * Stand-in for the Weibo SDK's single sign-on helper, which no registry serves. Without the SDK
 * there is no sign-in info, so callers take their "Weibo not installed"
 * path.
 */
public final class WeiboSsoHelper {

    private static volatile WeiboSsoHelper sInstance;

    private WeiboSsoHelper() {
    }

    public static WeiboSsoHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WeiboSsoHelper.class) {
                if (sInstance == null) {
                    sInstance = new WeiboSsoHelper();
                }
            }
        }
        return sInstance;
    }

    /** Loads the SDK's basic info; without the SDK there is nothing to load, and getAuthInfo stays null. */
    public void init() {
        // Nothing to load: the stand-in has no SDK data.
    }

    /** The sign-in info; without the SDK: null. */
    public d_2 getAuthInfo() {
        return null;
    }
}
