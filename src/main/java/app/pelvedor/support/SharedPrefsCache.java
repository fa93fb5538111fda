/*
 * Reads, writes and clears named SharedPreferences files through SharedPreferencesUtils, using the
 * context held by ChatEntryManager. When that context is null, each method does nothing or returns
 * the default. getString and putString report any Throwable to ExceptionReporter and swallow it.
 * clearPrefs does this only around the edit step.
 */
package app.pelvedor.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.application.pelvedor.ChatEntryManager;
import com.uc.util.base.assistant.ExceptionReporter;

/**
 * Very simple wrap of {@link SharedPreferences}.
 */
public class SharedPrefsCache {

    public static void clearPrefs(String name) {
        // Null or empty names are ignored; the clear is written with commit, which is synchronous.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Context context = ChatEntryManager.getInstance().getContext();
        SharedPreferences sp = context != null ? SharedPreferencesUtils.getSharedPreferences(context, name)
                : null;
        if (sp != null) {
            try {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.clear();
                    editor.commit();
                }
            } catch (Throwable t) {
                ExceptionReporter.report(t);
            }
        }
    }

    public static String getString(String name, String key, String def) {
        try {
            Context context = ChatEntryManager.getInstance().getContext();
            SharedPreferences sp = context != null ? SharedPreferencesUtils.getSharedPreferences(context, name)
                    : null;
            // Returns def when there is no context, the key is absent, or the read throws.
            return sp != null ? sp.getString(key, def) : def;
        } catch (Throwable t) {
            ExceptionReporter.report(t);
            return def;
        }
    }

    public static void putString(String name, String key, String val) {
        try {
            Context context = ChatEntryManager.getInstance().getContext();
            SharedPreferences sp = context != null ? SharedPreferencesUtils.getSharedPreferences(context, name)
                    : null;
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putString(key, val);
                    try {
                        // apply writes in the background; if it throws, the same editor is
                        // committed synchronously instead.
                        editor.apply();
                    } catch (Throwable throwable) {
                        // apply 失败时退回到 commit 同步写入
                        ExceptionReporter.report(throwable);
                        editor.commit();
                    }
                }
            }
        } catch (Throwable t) {
            ExceptionReporter.report(t);
        }
    }
}
