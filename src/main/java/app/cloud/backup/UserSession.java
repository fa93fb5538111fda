package app.cloud.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.context.AppContextHolder;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.backup.model.CDBackupAppInfo;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app backup of the signed-in user: the upload session it is bound to, the cloud folder the
 * apks go into, the installed apps that can be backed up (and those the user hid), and the backup
 * state of each app as its upload records report it.
 */
public final class UserSession {

    private static final String PREFS = "cloud_backup_app";
    private static final String KEY_PARENT_FID = "pdir_fid_";
    private static final String KEY_HIDDEN = "hidden_apps_";

    /** The app infos last queried, by package name; upload records update them. */
    private final Map<String, CDBackupAppInfo> apps = new HashMap<>();
    private volatile String sessionId = "";

    private UserSession() {
    }

    public static UserSession getInstance() {
        return Holder.getInstance();
    }

    public static final class Holder {
        private static final UserSession INSTANCE = new UserSession();

        private Holder() {
        }

        public static UserSession getInstance() {
            return INSTANCE;
        }
    }

    /** Binds the backup to the upload session {@code backupId}. */
    public synchronized void bindSession(String backupId) {
        sessionId = backupId == null ? "" : backupId;
    }

    /** Ends the binding, e.g. when the session is closed; the app states are forgotten. */
    public synchronized void unbindSession() {
        sessionId = "";
        apps.clear();
    }

    /** The upload session the backup is bound to, or "" when none is. */
    public String getSessionId() {
        return sessionId;
    }

    public String getAccountId() {
        String uid = CloudDriveHelper.getCurrentUid();
        return uid == null ? "" : uid;
    }

    /** The cloud folder that the app backups of this account go into, or null when none is known yet. */
    public String getParentFid() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_PARENT_FID + getAccountId(), null);
    }

    /** The folder that the backed up apps are shown from; it is the backup folder. */
    public String getTargetPFid() {
        return getParentFid();
    }

    /** The installed apps that can be backed up, without those the user hid; system apps only if asked. */
    public synchronized List<CDBackupAppInfo> queryApps(boolean includeSystem) {
        Set<String> hidden = hiddenPackages();
        List<CDBackupAppInfo> result = new ArrayList<>();
        for (CDBackupAppInfo info : installedApps(includeSystem)) {
            if (!hidden.contains(info.getPackageName())) {
                result.add(info);
            }
        }
        return result;
    }

    /** The installed apps that the user hid from the backup; system apps only if asked. */
    public synchronized List<CDBackupAppInfo> queryHiddenApps(boolean includeSystem) {
        Set<String> hidden = hiddenPackages();
        if (hidden.isEmpty()) {
            return Collections.emptyList();
        }
        List<CDBackupAppInfo> result = new ArrayList<>();
        for (CDBackupAppInfo info : installedApps(includeSystem)) {
            if (hidden.contains(info.getPackageName())) {
                result.add(info);
            }
        }
        return result;
    }

    /** Takes the record's state and progress into its app's info; null when the record is of no known app. */
    public synchronized CDBackupAppInfo updateAppInfo(FileUploadRecord record) {
        CDBackupAppInfo info = findApp(record);
        if (info != null) {
            FileUploadRecord.State state = record.getState();
            info.updateBackup(record.getRecordId(), state == null ? -1 : state.code(), record.getUploadedSize());
        }
        return info;
    }

    /** Marks the record's app as backed up in full; null when the record is of no known app. */
    public synchronized CDBackupAppInfo completeAppInfo(FileUploadRecord record) {
        CDBackupAppInfo info = findApp(record);
        if (info != null) {
            long size = Math.max(record.getTotalSize(), record.getUploadedSize());
            info.updateBackup(record.getRecordId(), FileUploadRecord.State.Uploaded.code(), size);
        }
        return info;
    }

    private CDBackupAppInfo findApp(FileUploadRecord record) {
        if (record == null) {
            return null;
        }
        String packageName = null;
        JSONObject meta = record.getMetaInfo();
        if (meta != null) {
            JSONObject extra = meta.optJSONObject("file_private_extra");
            packageName = extra != null ? extra.optString("package_name", null) : meta.optString("package_name", null);
        }
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (apps.isEmpty()) {
            installedApps(true);
        }
        return apps.get(packageName);
    }

    private List<CDBackupAppInfo> installedApps(boolean includeSystem) {
        List<CDBackupAppInfo> result = new ArrayList<>();
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages;
        try {
            packages = pm.getInstalledPackages(0);
        } catch (RuntimeException e) {
            return result;
        }
        for (PackageInfo pkg : packages) {
            ApplicationInfo app = pkg.applicationInfo;
            if (app == null || TextUtils.equals(pkg.packageName, context.getPackageName())) {
                continue;
            }
            boolean system = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system && !includeSystem) {
                continue;
            }
            CDBackupAppInfo known = apps.get(pkg.packageName);
            if (known == null) {
                String apkPath = app.sourceDir;
                long size = apkPath == null ? 0 : new File(apkPath).length();
                CharSequence label = pm.getApplicationLabel(app);
                known = new CDBackupAppInfo(pkg.packageName, label == null ? pkg.packageName : label.toString(),
                        pkg.versionName, pkg.getLongVersionCode(), apkPath, size, system);
                apps.put(pkg.packageName, known);
            }
            result.add(known);
        }
        return result;
    }

    private Set<String> hiddenPackages() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return Collections.emptySet();
        }
        return new HashSet<>(prefs.getStringSet(KEY_HIDDEN + getAccountId(), Collections.<String>emptySet()));
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
