/*
 * Opens a system screen where the user can change default apps by trying many known settings
 * activities until one of them starts. openDefaultAppSettings picks at most one brand-specific
 * candidate list using matchesDevice, which scans the Build identity strings. It then appends four
 * generic platform settings intents and launches the candidates in order, stopping at the first
 * that starts without throwing. isXiaomi and isSpecialOem expose the same brand checks to callers,
 * and nothing is cached, so every call re-reads the Build fields and rebuilds the list.
 */
package com.alrivik.feature.defaultopen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Locale;

final class DefaultAppSettingsLauncher {

    /**
     * Returns true as soon as one candidate starts, and false only if every candidate throws a
     * RuntimeException. No resolve check happens beforehand, so a missing activity is detected
     * only by the exception from startActivity.
     */
    static boolean openDefaultAppSettings(@NonNull Context context) {
        ArrayList<Intent> targetList = new ArrayList<>();
        boolean xiaomi = isXiaomi();
        // The first branch covers the isXiaomi brands plus one extra brand string. Because the
        // later branches are else-if, a device that matches several groups only gets the
        // candidates of the first group it matches.
        boolean oem = xiaomi || matchesDevice("poco");
        if (oem) {
            // On API 31 (S) and above, AdvancedAppsActivity is tried first; below S the same
            // component is moved to the end of this group by the check after the last entry. Only
            // its position changes, not the set of candidates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                targetList.add(newComponentIntent("com.android.settings", "com.android.settings.Settings$AdvancedAppsActivity"));
            }
            targetList.add(new Intent("miui.intent.action.PREFERRED_APPLICATION_SETTINGS"));
            targetList.add(newComponentIntent("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity"));
            targetList.add(newComponentIntent("com.android.settings", "com.android.settings.applications.PreferredSettings"));
            targetList.add(newComponentIntent("com.android.settings", "com.android.settings.applications.DefaultAppSettings"));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                targetList.add(newComponentIntent("com.android.settings", "com.android.settings.Settings$AdvancedAppsActivity"));
            }
        } else if (matchesDevice("oppo", "realme", "oneplus", "oplus", "heytap")) {
            // Same reordering as the first branch: the two permissioncontroller role screens lead
            // this group on S and above and close it below S.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                targetList.add(newComponentIntent("com.android.permissioncontroller", "com.oplusos.permissioncontroller.role.ui.DefaultAppListActivity"));
                targetList.add(newComponentIntent("com.android.permissioncontroller", "com.android.permissioncontroller.role.ui.DefaultAppListActivity"));
            }
            targetList.add(new Intent("action.coloros.safecenter.DefaultAppListActivity"));
            targetList.add(new Intent("oppo.intent.action.DEFAULT_APP_SETTINGS"));
            targetList.add(new Intent("oplus.intent.action.DEFAULT_APP_SETTINGS"));
            targetList.add(newComponentIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.DefaultAppListActivity"));
            targetList.add(newComponentIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.singlepage.DefaultAppListActivity"));
            targetList.add(newComponentIntent("com.coloros.safecenter", "com.coloros.safecenter.defaultapp.DefaultAppListActivity"));
            targetList.add(newComponentIntent("com.oplus.safecenter", "com.oplus.safecenter.permission.DefaultAppListActivity"));
            targetList.add(newComponentIntent("com.oplus.safecenter", "com.oplus.safecenter.permission.singlepage.DefaultAppListActivity"));
            targetList.add(newComponentIntent("com.oplus.safecenter", "com.oplus.safecenter.defaultapp.DefaultAppListActivity"));
            targetList.add(newComponentIntent("com.color.safecenter", "com.color.safecenter.permission.DefaultAppListActivity"));
            targetList.add(newComponentIntent("com.coloros.securitypermission", "com.coloros.securitypermission.permission.DefaultAppListActivity"));
            targetList.add(newComponentIntent("com.oplus.securitypermission", "com.oplus.securitypermission.permission.DefaultAppListActivity"));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                targetList.add(newComponentIntent("com.android.permissioncontroller", "com.oplusos.permissioncontroller.role.ui.DefaultAppListActivity"));
                targetList.add(newComponentIntent("com.android.permissioncontroller", "com.android.permissioncontroller.role.ui.DefaultAppListActivity"));
            }
        } else if (matchesDevice("vivo", "iqoo")) {
            targetList.add(new Intent("com.iqoo.secure.DEFAULTAPPSETTING"));
            targetList.add(new Intent("vivo.intent.action.DEFAULT_APP_SETTINGS"));
            targetList.add(newComponentIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.DefaultAppSettingActivity"));
            targetList.add(newComponentIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.DefaultAppListActivity"));
            targetList.add(newComponentIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.DefaultAppActivity"));
            targetList.add(newComponentIntent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.DefaultAppActivity"));
            targetList.add(newComponentIntent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.DefaultAppSettingActivity"));
        } else if (matchesDevice("huawei", "honor")) {
            targetList.add(newComponentIntent("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity"));
            targetList.add(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"));
            targetList.add(newComponentIntent("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity"));
            targetList.add(newComponentIntent("com.android.settings", "com.android.settings.Settings$DefaultAppSettingsActivity"));
            targetList.add(newComponentIntent("com.android.settings", "com.android.settings.applications.DefaultAppSettings"));
        }
        // These four generic intents are appended for every device, including one that matches no
        // group, so the list is never empty. The last one opens this app's own details page and is
        // the final fallback.
        targetList.add(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"));
        // Uri.fromParts yields package:<this app's package name>, so the screen targets the
        // calling app rather than another one.
        targetList.add(new Intent("android.settings.APP_OPEN_BY_DEFAULT_SETTINGS").setData(Uri.fromParts("package", context.getPackageName(), null)));
        targetList.add(new Intent("android.settings.APPLICATION_SETTINGS"));
        targetList.add(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", context.getPackageName(), null)));
        // Falls back to the given context when getApplicationContext returns null.
        Context startContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Try each candidate in order until one starts
        for (Intent intent : targetList) {
            try {
                // NEW_TASK is needed because the start context is usually the application context,
                // not an Activity. Without the flag the platform rejects the start with an
                // exception, which the catch below would swallow, so every candidate would fail.
                // Adding the flag changes the intent stored in the list in place.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startContext.startActivity(intent);
                describeIntent(intent);
                return true;
            } catch (RuntimeException ignored) {
                describeIntent(intent);
            }
        }
        return false;
    }

    /**
     * Builds an explicit intent with no action or data that names only the target component;
     * whether that component exists is learnt only when starting it.
     */
    private static Intent newComponentIntent(@NonNull String pkg, @NonNull String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, cls));
        return intent;
    }

    /**
     * True for the brands of the first and fourth branches of openDefaultAppSettings, false for
     * devices that match only the second or third group.
     */
    static boolean isSpecialOem() {
        return isXiaomi() || matchesDevice("poco") || matchesDevice("huawei", "honor");
    }

    static boolean isXiaomi() {
        return matchesDevice("xiaomi", "redmi");
    }

    /**
     * Case-insensitive substring test: true if any value occurs anywhere in brand, manufacturer,
     * model, product or device. Example: with MODEL "Abc Note 9" and value "abc", the lowered
     * model "abc note 9" contains it, so the match succeeds whatever BRAND says. A value also
     * matches inside longer words.
     */
    private static boolean matchesDevice(@NonNull String... values) {
        // Null or empty fields become "", which contains none of the non-empty values passed in.
        // Locale.US keeps lowercasing independent of the device locale, for example for the
        // Turkish dotted and dotless i.
        String brand = toLowerCaseOrEmpty(Build.BRAND);
        String manufacturer = toLowerCaseOrEmpty(Build.MANUFACTURER);
        String model = toLowerCaseOrEmpty(Build.MODEL);
        String product = toLowerCaseOrEmpty(Build.PRODUCT);
        String device = toLowerCaseOrEmpty(Build.DEVICE);
        for (String value : values) {
            if (brand.contains(value)
                    || manufacturer.contains(value)
                    || model.contains(value)
                    || product.contains(value)
                    || device.contains(value)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private static String toLowerCaseOrEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : value.toLowerCase(Locale.US);
    }

    @NonNull
    private static String describeIntent(@NonNull Intent intent) {
        Uri data = intent.getData();
        return "action=" + intent.getAction()
                + ",component=" + intent.getComponent()
                + ",dataScheme=" + ((data == null) ? null : data.getScheme())
                + ",flags=0x" + Integer.toHexString(intent.getFlags());
    }
}
