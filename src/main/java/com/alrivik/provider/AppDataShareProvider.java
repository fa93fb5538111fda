/*
 * Exposes the stored app token to one named external package through a content provider URI ending
 * in "account". onCreate derives the authority from the host package name, registers that URI,
 * records the allowed package with its expected certificate SHA-256, and initialises the key-value
 * store. query maps the calling UID to its packages, finds the allowed entry for the URI, compares
 * the installed package's signing certificate digest with the recorded one, and only then returns
 * a one-row cursor holding the token, consuming it through AppDataShareHelper. Insert, update and
 * delete change nothing and return null or -1.
 */
package com.alrivik.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.util.base.assistant.CrashLogger;

import java.util.Objects;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;
import util.StringUtils2;

@SuppressLint("ProviderReadPermissionOnly")
public class AppDataShareProvider extends ContentProvider {
    /**
     * The initial value is replaced in onCreate with the host package name plus ".dataprovider",
     * so getType and the matcher use the same authority.
     */
    private static String authority = "com.bririlin.browser.dataprovider";
    private static final int MATCH_ACCOUNT = 1;

    /**
     * Maps a URI match code to the packages allowed to query it; a code with no entry, including
     * NO_MATCH, yields null and query returns null.
     */
    private static final HashMap<Integer, List<TrustedApp>> allowedAppsByMatch = new HashMap<>();
    private static UriMatcher uriMatcher;
    private Context context;
    /**
     * Computes the SHA-256 of the first signing certificate of the package named in app, as looked
     * up in the package manager. Returns null when the package is not found, has no signatures, or
     * any step throws.
     */
    private String getCallerSignature(@NonNull TrustedApp app) {
        String signatureSha256 = null;
        try {
            Context context = AppContextHolder.getAppContext();
            Signature[] signatures;

            // 获取调用方 App 的签名
            PackageManager packageManager = context.getPackageManager();
            String packageName = app.packageName;
            // From API 28 signingInfo is used: with several signers the current APK signers are
            // taken, otherwise the certificate history.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = null;
                try {
                    int flags = PackageManager.GET_SIGNING_CERTIFICATES;

                    packageInfo = packageManager.getPackageInfo(packageName, flags);
                } catch (Exception e) {
                    e.getMessage();
                    CrashLogger.logException(e);
                }
                if (packageInfo != null && packageInfo.signingInfo != null) {
                    signatures = packageInfo.signingInfo.hasMultipleSigners() ?
                            packageInfo.signingInfo.getApkContentsSigners() : // 多签名
                            packageInfo.signingInfo.getSigningCertificateHistory();
                } else {
                    signatures = null;
                }
            } else {
                // Older releases use the GET_SIGNATURES flag and the plain signatures array.
                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                } catch (Exception e) {
                    e.getMessage();
                    CrashLogger.logException(e);
                }
                signatures = packageInfo != null ? packageInfo.signatures : null;
            }
            // 获取调用方的签名（当前 Provider 的调用者）
            if (signatures != null && signatures.length > 0) {
                // 取第一个签名
                Signature signature = signatures[0];
                // 计算 SHA256
                signatureSha256 = sha256Hex(signature.toByteArray());
            }
        } catch (Exception e) {
            Log.e("DataShareProvider", "getCallerSignature error ", e);
        }
        return signatureSha256;
    }

    /**
     * Hex encodes the digest in lowercase, two characters per byte, e.g. byte 0x0a gives "0a"
     * because a single digit gets a leading zero; returns null if the digest algorithm is not
     * available.
     */
    private String sha256Hex(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            byte[] digest = md.digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, giving "ff" instead
                // of a sign-extended "ffffffff".
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) sb.append('0');
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("DataShareProvider", "SHA256 algorithm not available", e);
            return null;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Objects.toString(uri);
        return -1;
    }

    @Override
    public @Nullable String getType(@NonNull Uri uri) {
        Objects.toString(uri);
        // Only the account URI has a MIME type; every other URI gives null.
        if (uriMatcher.match(uri) == MATCH_ACCOUNT) {
            return "vnd.android.cursor.item/vnd." + authority + ".account";
        }
        return null;
    }

    @Override
    public @Nullable Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Objects.toString(uri);
        return null;
    }

    @Override
    public boolean onCreate() {
        context = getContext();
        // The authority comes from the running package, so the provider answers under whatever
        // package it is built into.
        authority = context.getPackageName() + ".dataprovider";
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "account", MATCH_ACCOUNT);
        final TrustedApp trustedApp = new TrustedApp();
        trustedApp.packageName = "com.alibaba.wow";
        trustedApp.signatureSha256 = "a404618bb596217e60657d7d374445ad60c50d28400ee8b408e582ba4059c502";
        allowedAppsByMatch.put(MATCH_ACCOUNT, List.of(trustedApp));
        KeyValueStore.init(getContext());
        return true;
    }

    @Override
    public @Nullable Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Objects.toString(uri);
        MatrixCursor result = null;
        // An unregistered URI yields NO_MATCH (-1), which has no allowed list.
        int match = uriMatcher.match(uri);
        List<TrustedApp> allowedApps = allowedAppsByMatch.get(match);
        TrustedApp callerApp = null;
        if (allowedApps != null && !allowedApps.isEmpty()) {
            int callingUid = Binder.getCallingUid();
            // A shared UID can map to several packages; each is compared with every allowed name.
            String[] callerPackages = AppContextHolder.getAppContext().getPackageManager().getPackagesForUid(callingUid);
            if (callerPackages != null) {
                for (String callerPackage : callerPackages) {
                    for (TrustedApp allowedApp : allowedApps) {
                        if (allowedApp.packageName.equals(callerPackage)) {
                            callerApp = allowedApp;
                            // The break leaves only the inner loop, so with several matching
                            // packages the last one found is used.
                            break;
                        }
                    }
                }
            }
        }
        if (callerApp != null) {
            String callerSignature = getCallerSignature(callerApp);
            // The computed digest must be non-empty and equal to the recorded one; otherwise the
            // query returns null.
            if (!StringUtils2.isEmpty(callerSignature) && StringUtils2.isEqual(callerApp.signatureSha256, callerSignature)) {
                this.context.grantUriPermission(callerApp.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                switch (match) {
                    case MATCH_ACCOUNT: {
                        // The only accepted projection is exactly {"app_token"}; any other shape
                        // leaves result null, so the caller gets null even after the grant above.
                        if (projection == null || projection.length != 1 || !StringUtils2.isEqual(projection[0], "app_token")) {
                            break;
                        }
                        // Passing true sends the consumed notification whenever a token exists;
                        // the token itself stays stored.
                        String appToken = AppDataShareHelper.consumeAppToken(true);
                        if (!StringUtils2.isEmpty(appToken)) {
                            result = new MatrixCursor(new String[]{"app_token"});
                            result.addRow(new Object[]{appToken});
                        }
                        break;
                    }
                    default: {
                        Objects.toString(uri);
                        break;
                    }
                }
            } else {
                return null;
            }
            // Null here means the token was empty or the projection was rejected.
            return result;
        }
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        Objects.toString(uri);
        return -1;
    }

    private static class TrustedApp {
        @NonNull
        String packageName;
        @NonNull
        String signatureSha256;
    }
}
