package app.clouddrive;

import com.alrivik.feature.clouddrive.backup.model.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The backup as a whole, summed up from the state of each of its backup types: one state for all
 * of them and the number of files they have finished.
 */
public final class BackupTask {

    private final List<BackupItem> items;
    private final Task.State state;
    private final long totalFinishCount;
    private final boolean autoBackup;

    private BackupTask(List<BackupItem> items, Task.State state, long totalFinishCount, boolean autoBackup) {
        this.items = items;
        this.state = state;
        this.totalFinishCount = totalFinishCount;
        this.autoBackup = autoBackup;
    }

    /**
     * Sums up {@code items}. With {@code empty} (no backup type switched on) or no items the backup
     * waits. Otherwise a running type makes it run, then a waiting one makes it wait, then a paused
     * one pauses it; once all have ended it is finished, failed, or partly finished when some
     * types failed and others did not.
     */
    public static BackupTask build(List<BackupItem> items, boolean empty) {
        List<BackupItem> list = items == null ? Collections.<BackupItem>emptyList() : new ArrayList<>(items);
        long finished = 0;
        boolean running = false;
        boolean waiting = false;
        boolean paused = false;
        int failed = 0;
        int done = 0;
        for (BackupItem item : list) {
            if (item == null) {
                continue;
            }
            finished += item.getFinishCount();
            Task.State s = item.getState();
            if (s == null) {
                waiting = true;
                continue;
            }
            switch (s) {
                case Running:
                    running = true;
                    break;
                case Paused:
                    paused = true;
                    break;
                case Fail:
                    failed++;
                    break;
                case Finish:
                    done++;
                    break;
                case PartFinish:
                    done++;
                    failed++;
                    break;
                default:
                    waiting = true;
                    break;
            }
        }
        Task.State state;
        if (empty || list.isEmpty()) {
            state = Task.State.Waiting;
        } else if (running) {
            state = Task.State.Running;
        } else if (waiting) {
            state = Task.State.Waiting;
        } else if (paused) {
            state = Task.State.Paused;
        } else if (failed == 0) {
            state = Task.State.Finish;
        } else if (done == 0) {
            state = Task.State.Fail;
        } else {
            state = Task.State.PartFinish;
        }
        return new BackupTask(list, state, finished, !empty);
    }

    /** Same as {@link #build}: the backup card's name for summing up the types. */
    public static BackupTask merge(List<BackupItem> items, boolean empty) {
        return build(items, empty);
    }

    public Task.State getState() {
        return state;
    }

    /** The error code of the first failed backup type, 0 when none failed. */
    public int getCode() {
        for (BackupItem item : items) {
            if (item != null && item.getErrorCode() != 0
                    && (item.getState() == Task.State.Fail || item.getState() == Task.State.PartFinish)) {
                return (int) item.getErrorCode();
            }
        }
        return 0;
    }

    /** The files uploaded over all backup types. */
    public long getUploadedCount() {
        return totalFinishCount;
    }

    /** The files still to upload over all backup types. */
    public long getRemainCount() {
        long sum = 0;
        for (BackupItem item : items) {
            if (item != null) {
                sum += item.getRemainCount();
            }
        }
        return sum;
    }

    /** The files of this backup period over all backup types. */
    public long getTotalCount() {
        long sum = 0;
        for (BackupItem item : items) {
            if (item != null) {
                sum += item.getTotalCount();
            }
        }
        return sum;
    }

    /** The files finished over all backup types. */
    public long getTotalFinishCount() {
        return totalFinishCount;
    }

    /** The latest finish time over all backup types, -1 when there is none. */
    public long getFinishTime() {
        long time = -1;
        for (BackupItem item : items) {
            if (item != null && item.getLastFinishTime() > time) {
                time = item.getLastFinishTime();
            }
        }
        return time;
    }

    /** The start of the appointed (night) backup time, "" when no type has one switched on. */
    public String getScheduleTime() {
        for (BackupItem item : items) {
            if (item != null && item.isAppointEnabled() && item.getAppointStartTime() != null) {
                return item.getAppointStartTime();
            }
        }
        return "";
    }

    /** The files finished in the appointed (night) time over all backup types. */
    public long getNightBackupCount() {
        long sum = 0;
        for (BackupItem item : items) {
            if (item != null) {
                sum += item.getAppointFinishCount();
            }
        }
        return sum;
    }

    /** 1 when a backup type runs in the appointed (night) time, else 0. */
    public int getBackupMode() {
        for (BackupItem item : items) {
            if (item != null && item.isAppointEnabled()) {
                return 1;
            }
        }
        return 0;
    }

    /** The bytes uploaded over all backup types. */
    public long getUploadedBytes() {
        long sum = 0;
        for (BackupItem item : items) {
            if (item != null) {
                sum += item.getFinishSize();
            }
        }
        return sum;
    }

    /** The bytes still to upload over all backup types. */
    public long getRemainBytes() {
        long sum = 0;
        for (BackupItem item : items) {
            if (item != null) {
                sum += item.getRemainSize();
            }
        }
        return sum;
    }

    /** The longest run time of the backup types. */
    public long getElapsedTime() {
        long time = 0;
        for (BackupItem item : items) {
            if (item != null && item.getTaskCostTime() > time) {
                time = item.getTaskCostTime();
            }
        }
        return time;
    }

    /** The big file being uploaded, null when none is. */
    public app.clouddrive.upload3.UploadingFileSnapshot getUploadingFile() {
        for (BackupItem item : items) {
            if (item != null && item.getBigFile() != null) {
                return item.getBigFile();
            }
        }
        return null;
    }

    /** Whether a backup type is switched on (the summary was not built as empty). */
    public boolean isAutoBackup() {
        return autoBackup;
    }

    /**
     * Whether the appointed (night) run of a type went wrong: the type is appointed, its last
     * appointed run is not valid, yet it had uploaded something.
     */
    public boolean isNightFailed() {
        for (BackupItem item : items) {
            if (item != null && item.isAppointEnabled() && !item.isInHasFileTaskPeriod() && item.getFinishSize() > 0) {
                return true;
            }
        }
        return false;
    }

    public List<BackupItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public String toString() {
        return "BackupTask{state=" + state + ", totalFinishCount=" + totalFinishCount + ", items=" + items.size() + "}";
    }
}
