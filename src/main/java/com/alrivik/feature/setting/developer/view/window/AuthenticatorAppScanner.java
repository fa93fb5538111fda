/*
 * Finds installed apps that declare an account-sync authenticator service whose authenticator XML
 * names one specific account type, and returns each one's package name, label and icon.
 * findAccountApps asks PackageManager for every package with its services and their meta-data,
 * then passes each package to hasQuarkAuthenticator and builds an AppInfo for each match. The
 * check reads the XML resource that a matching service points to through its meta-data and
 * compares the first accountType it finds. Errors are logged and skipped, so callers get an empty
 * or partial list instead of an exception.
 */
package com.alrivik.feature.setting.developer.view.window;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class AuthenticatorAppScanner {

    /**
     * Returns a new, never-null list in the order PackageManager lists the packages; it holds only
     * the packages collected before any failure in the outer scan.
     */
    public static List<AppInfo> findAccountApps(Context context) {
        List<AppInfo> result = new ArrayList<>();
        PackageManager pm = context.getPackageManager();

        try {
            // GET_SERVICES fills pkg.services and GET_META_DATA fills each service's metaData
            // bundle; the check reads both, so without either flag no package would ever match.
            List<PackageInfo> installedPackages = pm.getInstalledPackages(
                    PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);

            for (PackageInfo pkg : installedPackages) {
                String packageName = pkg.packageName;

                if (hasQuarkAuthenticator(context, pkg)) {
                    // A per-package try, so a failure while loading one app's label or icon drops
                    // only that app and the scan continues.
                    try {
                        String label = pm.getApplicationLabel(pkg.applicationInfo).toString();
                        Drawable icon = pkg.applicationInfo.loadIcon(pm);

                        AppInfo info = new AppInfo();
                        info.packageName = packageName;
                        info.label = label;
                        info.icon = icon;
                        result.add(info);
                    } catch (Exception e) {
                        Log.e("ConflictDetector", "Error getting app info", e);
                    }
                }
            }

        } catch (Exception e) {
            Log.e("ConflictDetector", "Error scanning installed apps", e);
        }

        return result;
    }

    private static boolean hasQuarkAuthenticator(Context context, PackageInfo pkg) {
        ServiceInfo[] services = pkg.services;
        if (services == null) return false;

        for (ServiceInfo service : services) {
            // A substring match, so longer class names that contain this name also qualify; each
            // qualifying service is tested in turn and the first one with the right account type
            // ends the search.
            if (service.name.contains("com.bririlin.account_sync.AuthenticatorService")) {
                // Reset for each service; it stays null when there is no meta-data, parsing fails
                // or no accountType attribute is found, and TextUtils.equals then yields false.
                String accountType = null;
                try {
                    PackageManager pm = context.getPackageManager();
                    if (service.metaData != null && service.metaData.containsKey("android.accounts.AccountAuthenticator")) {
                        // The meta-data value is a resource id inside the other package, so getXml
                        // is given that package's name and ApplicationInfo to resolve it.
                        int xmlResId = service.metaData.getInt("android.accounts.AccountAuthenticator");
                        XmlResourceParser parser = pm.getXml(pkg.packageName, xmlResId, pkg.applicationInfo);
                        int eventType = parser.getEventType();
                        // Scan every account-authenticator tag until one declares an accountType
                        parsing:
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                if (parser.getName().equals("account-authenticator")) {
                                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                                        if (parser.getAttributeName(i).equals("accountType")) {
                                            accountType = parser.getAttributeValue(i);
                                            // The labeled break leaves only the while loop, so
                                            // parser.close() below still runs after a match.
                                            break parsing;
                                        }
                                    }
                                }
                            }
                            eventType = parser.next();
                        }
                        parser.close();
                    }
                } catch (Exception e) {
                    // A parse failure for one service is logged and leaves accountType as it was,
                    // so that service simply does not match.
                    Log.e("ConflictDetector", "Error parsing authenticator.xml", e);
                }

                if (TextUtils.equals(accountType, "quark.account")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Plain result holder filled field by field in findAccountApps; it holds the same Drawable
     * that loadIcon returned.
     */
    public static class AppInfo {
        public String packageName;
        public String label;
        public Drawable icon;
    }
}
