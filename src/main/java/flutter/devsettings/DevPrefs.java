/*
 * Reads and writes string values in the "flutter_dev" shared preferences, opened on each call
 * through SharedPreferencesUtils with the application context. isPreRelease is computed once, when
 * the class loads, by checking whether the build's sub-version is "beta" or "rc0". Any failure is
 * logged through Logger and swallowed, so reads fall back to the default value and writes are
 * dropped.
 */
package flutter.devsettings;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.sdk.cms.utils.Logger;
import com.alrivik.config.SoftInfo;

import app.context.ApplicationContextHolder;

public class DevPrefs {

    /**
     * 是否是预发版本
     */
    public static final boolean isPreRelease = TextUtils.equals(SoftInfo.getSubVersion(), "beta") || TextUtils.equals(SoftInfo.getSubVersion(), "rc0");

    /**
     * Returns defaultValue when the preferences are unavailable or any step throws.
     */
    public static String getDevPref(String key, String defaultValue) {
        try {
            SharedPreferences pref = SharedPreferencesUtils.getSharedPreferences(ApplicationContextHolder.getInstance().getContext(), "flutter_dev");
            if (pref != null) {
                return pref.getString(key, defaultValue);
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
        return defaultValue;
    }

    public static void putDevPref(String key, String value) {
        try {
            SharedPreferences pref = SharedPreferencesUtils.getSharedPreferences(ApplicationContextHolder.getInstance().getContext(), "flutter_dev");
            if (pref != null) {
                SharedPreferences.Editor editor = pref.edit();
                if (editor != null) {
                    editor.putString(key, value);
                    try {
                        // apply writes to disk asynchronously, while the commit fallback writes
                        // synchronously on the calling thread.
                        editor.apply();
                    } catch (Throwable unused) { // apply 不可用时改用 commit
                        editor.commit();
                    }
                }
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

}
