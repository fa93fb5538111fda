package com.alrivik.feature.defaultbrowser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Asks the system which app opens web links by default: the activity that a browsable http VIEW
 * intent resolves to. When the system would show its chooser instead, there is no default browser.
 */
public class DefaultBrowserHelper {

    private static final String SYSTEM_RESOLVER_PACKAGE = "android";

    /** Whether this app is the default browser. */
    public static boolean isDefaultBrowser(Context context) {
        ResolveInfo info = resolveDefaultBrowser(context);
        return info != null && TextUtils.equals(context.getPackageName(), info.activityInfo.packageName);
    }

    /** Whether some app (this one or another) is set as the default browser. */
    public static boolean isDefaultBrowserSupported(Context context) {
        return resolveDefaultBrowser(context) != null;
    }

    /** The label of the default browser (its package name when it has none), or "" when there is none. */
    public static String getDefaultBrowserName(Context context) {
        ResolveInfo info = resolveDefaultBrowser(context);
        if (info == null) {
            return "";
        }
        try {
            CharSequence label = info.loadLabel(context.getPackageManager());
            if (!TextUtils.isEmpty(label)) {
                return label.toString();
            }
        } catch (RuntimeException ignored) {
        }
        return info.activityInfo.packageName;
    }

    /** The default handler of web links, or null when there is none or the chooser would show. */
    @Nullable
    private static ResolveInfo resolveDefaultBrowser(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || TextUtils.isEmpty(info.activityInfo.packageName)
                || isResolverActivity(info)) {
            return null;
        }
        return info;
    }

    private static boolean isResolverActivity(ResolveInfo info) {
        String packageName = info.activityInfo.packageName.toLowerCase(Locale.ROOT);
        String activityName = info.activityInfo.name == null ? "" : info.activityInfo.name.toLowerCase(Locale.ROOT);
        return TextUtils.equals(packageName, SYSTEM_RESOLVER_PACKAGE)
                || packageName.contains("resolver")
                || packageName.contains("chooser")
                || activityName.contains("resolver")
                || activityName.contains("chooser");
    }
}
