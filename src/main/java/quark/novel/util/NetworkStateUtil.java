package quark.novel.util;

import android.content.Context;

import util.NetworkChecker;

/**
 * 网络状态
 */
public class NetworkStateUtil {

    /** True when the active network can reach the internet. */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkChecker.isNetworkConnected(context);
    }

    /** The same check as {@link #isNetworkAvailable(Context)}. */
    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }
}
