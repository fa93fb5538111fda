package backupmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The setting of one backup type (IMAGE, VIDEO, WEIXIN, QQ, AUDIO, DOCUMENT, PACKAGE, FILE_DIR)
 * inside the automatic backup setting {@link BackupTask}: whether it is switched on, the folders
 * and paths it backs up, when and how it may run, and which files it lets through. Kept as JSON
 * with the setting and exchanged with the backup page as one entry of backup_content.
 */
public class BackupItem {

    private String type;
    private boolean switchOn;
    private boolean wifiOnly = true;
    private boolean autoResumeOnWifi = true;
    /** Album folder tags (such as "V_ALBUM_WEIXIN") or folder paths chosen for the type. */
    private List<String> dirs = new ArrayList<>();
    /** The local paths backed up for the type. */
    private List<String> paths = new ArrayList<>();
    private boolean allSelected = true;
    private boolean dirsChanged;
    /** Album mode: the type backs up chosen album folders instead of every file of the type. */
    private boolean albumMode;
    private boolean foregroundOnly;
    /** The type pauses while the battery is low. */
    private boolean lowBatteryPause = true;
    private boolean keepFinishedRecords;
    private boolean repeatSkipped = true;
    private boolean compressEnabled;
    /** Size bounds in bytes (0: no bound), applied when the filter is on. */
    private boolean filterEnabled;
    private long lowerLimit;
    private long upperLimit;
    /** The daily time window ("HH:mm" to "HH:mm") backups are appointed to; empty: none. */
    private String startTime = "";
    private String endTime = "";
    /** A range given by the page, in the page's own numbers. */
    private boolean rangeEnabled;
    private long rangeStart;
    private long rangeEnd;
    /** Only files modified in this range are backed up; 0 is open on that side. */
    private long rangeStartMillis;
    private long rangeEndMillis;

    public BackupItem() {
    }

    public BackupItem(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    /** The type takes part in backups: it is switched on. */
    public boolean isEnabled() {
        return switchOn;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public boolean isAutoResumeOnWifi() {
        return autoResumeOnWifi;
    }

    public void setAutoResumeOnWifi(boolean autoResumeOnWifi) {
        this.autoResumeOnWifi = autoResumeOnWifi;
    }

    public List<String> getDirs() {
        return dirs == null ? new ArrayList<>() : dirs;
    }

    public void setDirs(List<String> dirs) {
        this.dirs = dirs == null ? new ArrayList<>() : new ArrayList<>(dirs);
    }

    public List<String> getPaths() {
        return paths == null ? new ArrayList<>() : paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    /** Every file of the type is backed up, whatever album or folder it is in. */
    public boolean isBackupAll() {
        return allSelected;
    }

    /** "true" or "false": whether every folder of the type is selected, as the stats report it. */
    public String getDirsAllSelected() {
        return String.valueOf(allSelected);
    }

    public boolean isDirsChanged() {
        return dirsChanged;
    }

    public void setDirsChanged(boolean dirsChanged) {
        this.dirsChanged = dirsChanged;
    }

    public boolean isAlbumMode() {
        return albumMode;
    }

    public void setAlbumMode(boolean albumMode) {
        this.albumMode = albumMode;
    }

    public boolean isForegroundOnly() {
        return foregroundOnly;
    }

    public void setForegroundOnly(boolean foregroundOnly) {
        this.foregroundOnly = foregroundOnly;
    }

    public boolean isLowBatteryPause() {
        return lowBatteryPause;
    }

    public void setLowBatteryPause(boolean lowBatteryPause) {
        this.lowBatteryPause = lowBatteryPause;
    }

    public boolean isKeepFinishedRecords() {
        return keepFinishedRecords;
    }

    public void setKeepFinishedRecords(boolean keepFinishedRecords) {
        this.keepFinishedRecords = keepFinishedRecords;
    }

    /** Files already backed up (same content) are skipped rather than uploaded again. */
    public boolean isRepeatSkipped() {
        return repeatSkipped;
    }

    public void setRepeatSkipped(boolean repeatSkipped) {
        this.repeatSkipped = repeatSkipped;
    }

    public boolean isCompressEnabled() {
        return compressEnabled;
    }

    public void setCompressEnabled(boolean compressEnabled) {
        this.compressEnabled = compressEnabled;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public long getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(long lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public long getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(long upperLimit) {
        this.upperLimit = upperLimit;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setAppointWindow(String startTime, String endTime) {
        this.startTime = startTime == null ? "" : startTime;
        this.endTime = endTime == null ? "" : endTime;
    }

    public boolean hasAppointWindow() {
        return startTime != null && !startTime.isEmpty() && endTime != null && !endTime.isEmpty();
    }

    public boolean isRangeEnabled() {
        return rangeEnabled;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public void setRange(boolean enabled, long start, long end) {
        this.rangeEnabled = enabled;
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public long getRangeStartMillis() {
        return rangeStartMillis;
    }

    public long getRangeEndMillis() {
        return rangeEndMillis;
    }

    public void setRangeMillis(long startMillis, long endMillis) {
        this.rangeStartMillis = startMillis;
        this.rangeEndMillis = endMillis;
    }

    /** Whether a modification-time range was set (either side may still be open). */
    public boolean getHasRangeTime() {
        return rangeStartMillis > 0 || rangeEndMillis > 0;
    }
}
