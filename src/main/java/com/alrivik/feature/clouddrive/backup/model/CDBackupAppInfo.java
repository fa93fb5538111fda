package com.alrivik.feature.clouddrive.backup.model;

import java.util.HashMap;
import java.util.Map;

/**
 * An installed app as the app backup lists it: package, name, version, the apk file and its size,
 * whether it is a system app, and the state and progress of its backup (the state is the upload
 * record's state code, -1 while it has none).
 */
public class CDBackupAppInfo {

    private final String packageName;
    private final String appName;
    private final String versionName;
    private final long versionCode;
    private final String apkPath;
    private final long size;
    private final boolean system;
    private int state = -1;
    private long uploadedSize;
    private String recordId = "";

    public CDBackupAppInfo(String packageName, String appName, String versionName, long versionCode,
                           String apkPath, long size, boolean system) {
        this.packageName = packageName;
        this.appName = appName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.apkPath = apkPath;
        this.size = size;
        this.system = system;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Takes the state of the app's backup upload. */
    public void updateBackup(String recordId, int state, long uploadedSize) {
        this.recordId = recordId == null ? "" : recordId;
        this.state = state;
        this.uploadedSize = uploadedSize;
    }

    /** The backup progress in percent, 0..100. */
    public int getProgress() {
        if (size <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, uploadedSize * 100 / size));
    }

    /** All the values, for the backup status events. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", packageName);
        map.put("appName", appName);
        map.put("versionName", versionName);
        map.put("versionCode", versionCode);
        map.put("apkPath", apkPath);
        map.put("size", size);
        map.put("isSystem", system);
        map.put("state", state);
        map.put("uploadedSize", uploadedSize);
        map.put("progress", getProgress());
        map.put("recordId", recordId);
        return map;
    }

    /** The values the app list page shows. */
    public Map<String, Object> toFlutterData() {
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", packageName);
        map.put("appName", appName);
        map.put("versionName", versionName);
        map.put("size", size);
        map.put("isSystem", system);
        map.put("state", state);
        map.put("progress", getProgress());
        return map;
    }
}
