package backup.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backup settings of one file type (image, video, document...): whether it is backed up, the
 * album folders and local paths it covers, the extensions allowed per folder and the size bounds.
 */
public class BackupItemInfo {

    private boolean enabled;
    /** Album folder tags, such as "V_ALBUM_WEIXIN". */
    private List<String> dirs = new ArrayList<>();
    /** The local paths backed up for this type. */
    private List<String> paths = new ArrayList<>();
    /** Extensions allowed per folder tag; a folder without an entry allows every extension. */
    private Map<String, List<String>> dirExtensions = new HashMap<>();
    /** Size bounds in bytes; 0 means no bound. */
    private long minSize;
    private long maxSize;
    /** Whether every folder of the type is backed up, not only the selected ones. */
    private boolean allSelected;
    /** Only files modified within this range are backed up; 0 means open on that side. */
    private long rangeStartMillis;
    private long rangeEndMillis;
    /** The daily time window ("HH:mm" to "HH:mm") backups of the type are appointed to; empty: none. */
    private String startTime = "";
    private String endTime = "";
    /** Whether the type's backup pauses while the battery is low. */
    private boolean lowBatteryPause;
    /** Whether finished records are kept when the type's task list is cleared. */
    private boolean keepFinishedRecords;
    /** Files already backed up (same content) are skipped rather than uploaded again. */
    private boolean dedupEnabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getDirs() {
        return dirs;
    }

    public void setDirs(List<String> dirs) {
        this.dirs = dirs != null ? dirs : new ArrayList<>();
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths != null ? paths : new ArrayList<>();
    }

    public Map<String, List<String>> getDirExtensions() {
        return dirExtensions;
    }

    public void setDirExtensions(Map<String, List<String>> dirExtensions) {
        this.dirExtensions = dirExtensions != null ? dirExtensions : new HashMap<>();
    }

    public long getMinSize() {
        return minSize;
    }

    public void setMinSize(long minSize) {
        this.minSize = minSize;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public long getRangeStartMillis() {
        return rangeStartMillis;
    }

    public void setRangeStartMillis(long rangeStartMillis) {
        this.rangeStartMillis = rangeStartMillis;
    }

    public long getRangeEndMillis() {
        return rangeEndMillis;
    }

    public void setRangeEndMillis(long rangeEndMillis) {
        this.rangeEndMillis = rangeEndMillis;
    }

    /** Whether a modification-time range limits the files of the type. */
    public boolean hasRangeTime() {
        return rangeStartMillis > 0 || rangeEndMillis > 0;
    }

    /** {@link #isAllSelected()} as text ("true" / "false"), for the statistics maps. */
    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /** Whether a daily time window is set for the type. */
    public boolean hasTimeWindow() {
        return startTime != null && !startTime.isEmpty() && endTime != null && !endTime.isEmpty();
    }

    public String getAllSelected() {
        return String.valueOf(isAllSelected());
    }

    public boolean isSelectAll() {
        return isAllSelected();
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

    public boolean isDedupEnabled() {
        return dedupEnabled;
    }

    public void setDedupEnabled(boolean dedupEnabled) {
        this.dedupEnabled = dedupEnabled;
    }
}
