/*
 * Tracks the progress of one backup run: counts, sizes, the current item, the pause code, the
 * state and a stop flag. Bulk updates, per-item and per-batch decrements, and state reads and
 * writes all happen under one private lock. The other setters and getters touch their fields
 * without it. A run is finished once totalCount is known, judged is set and the remaining count
 * equals the fail count. It has succeeded when, in addition, nothing remains. reset returns the
 * run fields to their start values but leaves the duplicate, cloud-deleted and extra counts,
 * remainSize, pauseCode and judged unchanged.
 */
package backup;

import androidx.annotation.NonNull;

import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.backup.model.Task.PauseCode;
import com.alrivik.feature.clouddrive.backup.model.Task.State;

import org.json.JSONObject;

public class BackupStateInfo {
    /**
     * Must be set through setJudged before isFinished can return true.
     */
    boolean judged = false;
    /**
     * -1 means the count is not known yet. isFinished requires it to be zero or more.
     */
    long totalCount = -1;
    /**
     * Starts at -1 and goes down with each item that is done or duplicated and with each finished
     * batch.
     */
    long remainCount = -1;
    long failCount = 0;
    long duplicateCount = 0;
    long cloudDeletedCount = 0;

    /**
     * Guards update, the per-item and batch counters, and state.
     */
    private final Object lock = new Object();

    long extraCount = 0;
    String currentPath = "";
    long currentSize = 0;
    String currentName = "";
    Task.PauseCode pauseCode = Task.PauseCode.Default;
    Task.State state = Task.State.Waiting;
    /**
     * Volatile, so a stop requested on one thread is seen by another thread that polls
     * isStopRequested.
     */
    private volatile boolean stopRequested = false;

    long totalSize = -1;
    long remainSize = 0;

    JSONObject failItem = null;

    /**
     * Stamped in update. Volatile, so getLastUpdateTime sees the latest stamp without locking.
     */
    volatile long lastUpdateTime = 0;

    /**
     * Replaces all seven counters at once and records the time. totalSize and state are left
     * untouched.
     */
    public void update(long totalCount, long remainCount,
                       long failCount, long remainSize, long duplicateCount,
                       long cloudDeletedCount, long extraCount) {
        synchronized (lock) {
            lastUpdateTime = System.currentTimeMillis();
            this.totalCount = totalCount;
            this.remainCount = remainCount;
            this.failCount = failCount;
            this.remainSize = remainSize;
            this.duplicateCount = duplicateCount;
            this.cloudDeletedCount = cloudDeletedCount;
            this.extraCount = extraCount;
        }
    }

    public void setFailItem(JSONObject failItem) {
        this.failItem = failItem;
    }

    public void setPauseCode(Task.PauseCode pauseCode) {
        this.pauseCode = pauseCode;
    }

    public void setCurrentItem(long currentSize, String currentName) {
        this.currentSize = currentSize;
        this.currentName = currentName;
    }

    public void setState(Task.State state) {
        synchronized (lock) {
            this.state = state;
        }
    }

    public void setCurrentPath(String path) {
        this.currentPath = path;
    }

    public void addTotalSize(long totalSize) {
        // totalSize starts at -1 and reset sets it back to -1, so the first add counts from zero
        // and adding 100 to a fresh instance gives 100.
        if (this.totalSize < 0) this.totalSize = 0;
        this.totalSize += totalSize;
    }

    /**
     * A duplicate counts as handled. For example, remainCount 5 and remainSize 300 become 4 and
     * 200 for an item of size 100, and duplicateCount goes up by one.
     */
    public void onItemDuplicated(long currentSize) {
        synchronized (lock) {
            this.remainCount--;
            this.remainSize -= currentSize;
            this.duplicateCount++;
        }
    }

    /**
     * Only raises failCount and leaves remainCount alone. That is what lets isFinished compare the
     * two.
     */
    public void onItemFailed() {
        synchronized (lock) {
            this.failCount++;
        }
    }

    /**
     * Makes the same decrements as a duplicate, but without counting one.
     */
    public void onItemDone(long currentSize) {
        synchronized (lock) {
            this.remainCount--;
            this.remainSize -= currentSize;
        }
    }

    public String getCurrentName() {
        return currentName;
    }

    public long getCloudDeletedCount() {
        return cloudDeletedCount;
    }

    public long getDuplicateCount() {
        return duplicateCount;
    }

    public long getFailCount() {
        return failCount;
    }

    public JSONObject getFailItem() {
        return failItem;
    }

    public long getExtraCount() {
        return extraCount;
    }

    public Task.PauseCode getPauseCode() {
        return pauseCode;
    }

    public long getRemainCount() {
        return remainCount;
    }

    public long getRemainSize() {
        return remainSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public Task.State getState() {
        synchronized (lock) {
            return state;
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * For example, with totalCount 10, remainCount 2, failCount 2 and judged set, the run is
     * finished but has not succeeded.
     */
    public boolean isFinished() {
        return totalCount >= 0 && this.remainCount == failCount && judged;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    @NonNull
    @Override
    public String toString() {
        return "StateInfo{" +
                "hasJudged=" + judged +
                ", totalCount=" + totalCount +
                ", remainCount=" + remainCount +
                ", failCount=" + failCount +
                ", duplicateCount=" + duplicateCount +
                ", cloudDeletedCount=" + cloudDeletedCount +
                ", pauseCode=" + pauseCode +
                ", state=" + state +
                ", totalSize=" + totalSize +
                ", remainSize=" + remainSize +
                ", failItem=" + failItem +
                '}';
    }

    /**
     * True only when nothing remains. Together with isFinished, that also means failCount is zero.
     */
    public boolean isSucceeded() {
        return isFinished() && this.remainCount == 0;
    }

    public void reset() {
        totalCount = -1;
        remainCount = -1;
        failCount = 0;
        currentPath = "";
        currentSize = 0;
        currentName = "";
        state = Task.State.Waiting;
        stopRequested = false;
        totalSize = -1;
        failItem = null;
    }

    public void setJudged(boolean judged) {
        this.judged = judged;
    }

    public void requestStop() {
        this.stopRequested = true;
    }

    public int getStateCode() {
        return this.state.code();
    }

    /**
     * Subtracts a whole batch at once. When updateTotalCount is true, the total shrinks by the
     * same number: totalCount 10 and remainCount 10 with a batch of 3 become 7 and 7.
     */
    public void onBatchDone(int success, long size, boolean updateTotalCount) {
        synchronized (lock) {
            this.remainCount -= success;
            remainSize -= size;
            if (updateTotalCount) this.totalCount -= success;
        }
    }
}
