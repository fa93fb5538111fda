package backupmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.clouddrive.model.BackupSetting;
import appcontext.AppContextHolder;

/**
 * The automatic backup setting of one account (the "current setting" of BackupRecordStore, kept
 * there as JSON): the backup's id, the cloud user it belongs to, the master switch, and the
 * setting of each backup type ({@link BackupItem}). The backup page reads and writes the types'
 * settings as the JSON array backup_content.
 */
public class BackupTask {

    /** Every backup type, the folder backup FILE_DIR included. */
    public static final String[] ALL_TYPES = {
            "IMAGE", "VIDEO", "WEIXIN", "QQ", "PACKAGE", "DOCUMENT", "AUDIO", "FILE_DIR",
    };
    /** The types of the default backup (FILE_DIR is set up on its own). */
    public static final String[] DEFAULT_BACKUP_LIST = BackupSetting.DEFAULT_BACKUP_LIST;
    public static final String[] DEFAULT = DEFAULT_BACKUP_LIST;
    public static final String[] DEFAULT_SCOPE = DEFAULT_BACKUP_LIST;
    /** The types whose switch tells whether backup is on (the default backup's types). */
    public static final String[] paths = DEFAULT_BACKUP_LIST;

    /** State flag: the user has turned automatic backup on at least once. */
    public static final int STATE_OPENED = 1;
    /** Skip flag: the user chose to skip the backup (its guide and notices). */
    public static final int SKIP_FLAG = 1;

    /** Battery percentage under which a type with the low-battery pause stops. */
    private static final int LOW_BATTERY_PERCENT = 20;
    /** The types that can back up chosen folders instead of every file. */
    private static final String[] DIR_MODE_TYPES = {"IMAGE", "VIDEO", "FILE_DIR"};

    /** The backup's id in the cloud drive. */
    private String id;
    /** The cloud user the backup goes to. */
    private String uid;
    private String name;
    private boolean masterSwitchOn;
    private boolean appointed;
    private boolean mobileBackupLimited = true;
    private int state;
    private int skipFlags;
    private int fileMode;
    private Map<String, BackupItem> items = new LinkedHashMap<>();
    private Map<String, Boolean> pausedByUser = new HashMap<>();
    private Map<String, Long> appointPauseTimes = new HashMap<>();

    public BackupTask() {
    }

    public BackupTask(String uid) {
        this.uid = uid;
    }

    // ------------------------------------------------------------------ identity

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBackupId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return uid;
    }

    public String getAccountId() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFileMode() {
        return fileMode;
    }

    // ------------------------------------------------------------------ switches

    public boolean isMasterSwitchOn() {
        return masterSwitchOn;
    }

    public void enableMaster() {
        masterSwitchOn = true;
        state |= STATE_OPENED;
    }

    public void disableMaster() {
        masterSwitchOn = false;
    }

    /** Automatic backup is on for the account. */
    public boolean isEnabled() {
        return masterSwitchOn;
    }

    public boolean hasState(int flag) {
        return (state & flag) != 0;
    }

    public boolean isSkipped() {
        return skipFlags != 0;
    }

    public boolean isSkipped(int flag) {
        return (skipFlags & flag) != 0;
    }

    public boolean isSwitchOn(String type) {
        BackupItem item = getItem(type);
        return item != null && item.isSwitchOn();
    }

    /** Switches the type on or off (setting it up when needed); true when the value changed. */
    public boolean setSwitchOn(String type, boolean on) {
        if (type == null) {
            return false;
        }
        BackupItem item = obtainItem(type);
        if (item.isSwitchOn() == on) {
            return false;
        }
        item.setSwitchOn(on);
        if (on) {
            state |= STATE_OPENED;
        }
        return true;
    }

    /** The type is not backed up: backup is off, or the type is not set up or switched off. */
    public boolean isTypeDisabled(String type) {
        return !masterSwitchOn || !isSwitchOn(type);
    }

    public boolean isBackupDisabled(String type) {
        return isTypeDisabled(type);
    }

    /** With a null type: whether no type is backed up; else whether the type is not. */
    public boolean isBackupClosed(String type) {
        return type == null ? !isBackupEnabled(ALL_TYPES) : isTypeDisabled(type);
    }

    /** Backup is on and at least one of the types is switched on. */
    public boolean isBackupEnabled(String[] types) {
        return containsAny(types);
    }

    public boolean isEnabledFor(String[] types) {
        return containsAny(types);
    }

    /** Backup is on and at least one of the types is switched on. */
    public boolean containsAny(String[] types) {
        if (!masterSwitchOn || types == null) {
            return false;
        }
        for (String type : types) {
            if (isSwitchOn(type)) {
                return true;
            }
        }
        return false;
    }

    /** The type may back up now: it is on and the user has not paused it. */
    public boolean canBackup(String type) {
        return !isTypeDisabled(type) && !isPausedByUser(type);
    }

    public boolean isAppointed() {
        return appointed;
    }

    public void setAppointed(boolean appointed) {
        this.appointed = appointed;
    }

    public boolean isMobileBackupLimited() {
        return mobileBackupLimited;
    }

    public void setMobileBackupLimited(boolean limited) {
        this.mobileBackupLimited = limited;
    }

    // ------------------------------------------------------------------ per type

    public Map<String, BackupItem> getItems() {
        if (items == null) {
            items = new LinkedHashMap<>();
        }
        return items;
    }

    /** The setting of the type, or null when the type has none. */
    public BackupItem getItem(String type) {
        return type == null ? null : getItems().get(type);
    }

    public BackupItem findItem(String type) {
        return getItem(type);
    }

    private BackupItem obtainItem(String type) {
        BackupItem item = getItems().get(type);
        if (item == null) {
            item = new BackupItem(type);
            getItems().put(type, item);
        }
        return item;
    }

    public boolean isWifiOnly(String type) {
        BackupItem item = getItem(type);
        return item == null || item.isWifiOnly();
    }

    public void setWifiOnly(String type, boolean wifiOnly) {
        if (type != null) {
            obtainItem(type).setWifiOnly(wifiOnly);
        }
    }

    public void setAutoResumeOnWifi(String type, boolean resume) {
        if (type != null) {
            obtainItem(type).setAutoResumeOnWifi(resume);
        }
    }

    public boolean isForegroundOnly(String type) {
        BackupItem item = getItem(type);
        return item != null && item.isForegroundOnly();
    }

    /** The type may back up while the app is in the background. */
    public boolean isBackgroundEnabled(String type) {
        return !isForegroundOnly(type);
    }

    /** The type backs up only files within its time range. */
    public boolean isRangeLimited(String type) {
        BackupItem item = getItem(type);
        return item != null && item.isRangeEnabled();
    }

    /** The start of the type's booked backup window; "" when it has none. */
    public String getAppointStart(String type) {
        BackupItem item = getItem(type);
        return item == null || item.getStartTime() == null ? "" : item.getStartTime();
    }

    /** The end of the type's booked backup window; "" when it has none. */
    public String getAppointEnd(String type) {
        BackupItem item = getItem(type);
        return item == null || item.getEndTime() == null ? "" : item.getEndTime();
    }

    /** The type pauses on low battery and the battery is low now (and not charging). */
    public boolean isLowBattery(String type) {
        BackupItem item = getItem(type);
        return item != null && item.isLowBatteryPause() && isBatteryLowNow();
    }

    /** The battery is low now and not charging. */
    public static boolean isBatteryLowNow() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            return false;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level >= 0 && scale > 0 && level * 100 / scale < LOW_BATTERY_PERCENT;
    }

    public boolean isKeepFinishedRecords(String type) {
        BackupItem item = getItem(type);
        return item != null && item.isKeepFinishedRecords();
    }

    public boolean isPausedByUser(String type) {
        Boolean paused = type == null || pausedByUser == null ? null : pausedByUser.get(type);
        return paused != null && paused;
    }

    public void setPausedByUser(String type, boolean paused) {
        if (type == null) {
            return;
        }
        if (pausedByUser == null) {
            pausedByUser = new HashMap<>();
        }
        pausedByUser.put(type, paused);
    }

    /** When the type was paused until its appointed window; 0 when it is not. */
    public long getAppointPauseTime(String type) {
        Long time = type == null || appointPauseTimes == null ? null : appointPauseTimes.get(type);
        return time == null ? 0L : time;
    }

    public void setAppointPauseTime(String type, long time) {
        if (type == null) {
            return;
        }
        if (appointPauseTimes == null) {
            appointPauseTimes = new HashMap<>();
        }
        appointPauseTimes.put(type, time);
    }

    // ------------------------------------------------------------------ folders and paths

    public boolean isDirModeSupported(String type) {
        for (String t : DIR_MODE_TYPES) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** The folders chosen for the type; empty when it has none. */
    public List<String> getDirs(String type) {
        BackupItem item = getItem(type);
        return item == null ? new ArrayList<>() : new ArrayList<>(item.getDirs());
    }

    public void setDirs(String type, List<String> dirs) {
        if (type != null) {
            obtainItem(type).setDirs(dirs);
        }
    }

    public void setDirsChanged(String type, boolean changed) {
        if (type != null) {
            obtainItem(type).setDirsChanged(changed);
        }
    }

    public void setAllDirsSelected(String type, boolean all) {
        if (type != null) {
            obtainItem(type).setAllSelected(all);
        }
    }

    /** Every folder of the type is backed up (true for a type that was never narrowed). */
    public boolean isAllDirs(String type) {
        BackupItem item = getItem(type);
        return item == null || item.isAllSelected();
    }

    public void setAlbumMode(String type, boolean albumMode) {
        if (type != null) {
            obtainItem(type).setAlbumMode(albumMode);
        }
    }

    public void updatePaths(String type, List<String> paths) {
        if (type != null) {
            obtainItem(type).setPaths(paths);
        }
    }

    /** The paths selected for the type; empty when it has none. */
    public List<String> getSelectedPaths(String type) {
        BackupItem item = getItem(type);
        return item == null ? new ArrayList<>() : new ArrayList<>(item.getPaths());
    }

    /**
     * Whether a file lies where the backup takes files from: a switched-on type that backs up
     * all its folders, or one of whose selected paths holds the file.
     */
    public boolean isPathAllowed(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        for (BackupItem item : getItems().values()) {
            if (!item.isSwitchOn()) {
                continue;
            }
            if (item.isAllSelected()) {
                return true;
            }
            for (String path : item.getPaths()) {
                if (!TextUtils.isEmpty(path) && (filePath.equals(path)
                        || filePath.startsWith(path.endsWith("/") ? path : path + "/"))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ page content

    /** The types' settings as the backup page gets them (backup_content). */
    public JSONArray getContent() {
        JSONArray array = new JSONArray();
        try {
            for (BackupItem item : getItems().values()) {
                JSONObject json = new JSONObject();
                json.put("backup_type", item.getType());
                json.put("switch_status", item.isSwitchOn() ? 1 : 0);
                json.put("wifi_only", item.isWifiOnly());
                json.put("all_selected", item.isAllSelected());
                json.put("dirs", new JSONArray(item.getDirs()));
                json.put("paths", new JSONArray(item.getPaths()));
                json.put("start_time", item.getStartTime());
                json.put("end_time", item.getEndTime());
                array.put(json);
            }
        } catch (Exception e) {
            // JSONObject.put fails only on non-finite numbers; none are written here.
        }
        return array;
    }

    /** Sets the types' settings from the page's backup_content; entries without a type are skipped. */
    public void setBackupContent(JSONArray content) {
        Map<String, BackupItem> parsed = new LinkedHashMap<>();
        if (content != null) {
            for (int i = 0; i < content.length(); i++) {
                JSONObject json = content.optJSONObject(i);
                String type = json == null ? null : json.optString("backup_type", null);
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                BackupItem item = getItem(type) != null ? getItem(type) : new BackupItem(type);
                item.setSwitchOn(json.optInt("switch_status", 0) == 1);
                item.setWifiOnly(json.optBoolean("wifi_only", true));
                item.setAllSelected(json.optBoolean("all_selected", true));
                item.setDirs(strings(json.optJSONArray("dirs")));
                item.setPaths(strings(json.optJSONArray("paths")));
                item.setAppointWindow(json.optString("start_time", ""), json.optString("end_time", ""));
                parsed.put(type, item);
            }
        }
        items = parsed;
        masterSwitchOn = containsAnySwitchedOn(parsed);
        if (masterSwitchOn) {
            state |= STATE_OPENED;
        }
    }

    private static boolean containsAnySwitchedOn(Map<String, BackupItem> map) {
        for (BackupItem item : map.values()) {
            if (item.isSwitchOn()) {
                return true;
            }
        }
        return false;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String s = array.optString(i, null);
                if (s != null) {
                    list.add(s);
                }
            }
        }
        return list;
    }
}
