/*
 * Holds the live progress of one cloud backup run: item and byte counters, the current path, error
 * and pause details, the state, a stop flag and the last failed item. Counter updates and state
 * access go through a private lock, while the other setters and getters touch fields directly.
 * lastUpdateTime and stopRequested are volatile. A value of -1 marks a count not yet set:
 * isFinished needs totalCount >= 0, and addTotalSize treats a negative total as 0. reset restores
 * every field to its starting value, so one instance can serve several runs.
 */
package app.clouddrive;

import androidx.annotation.NonNull;

import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.backup.model.Task.PauseCode;
import com.alrivik.feature.clouddrive.backup.model.Task.State;

import org.json.JSONObject;

public class CloudBackupTaskState {
    private final Object lock = new Object();
    /**
     * isFinished can return true only after setJudged(true) has been called; reset clears the flag
     * again.
     */
    boolean judged = false;
    long totalCount = -1;
    long remainCount = -1;
    long failCount = 0;
    long duplicateCount = 0;
    long cloudDeletedCount = 0;
    long skippedCount = 0;
    String currentPath = "";
    long errorCode = 0;
    String errorMessage = "";
    Task.PauseCode pauseCode = Task.PauseCode.Default;
    Task.State state = Task.State.Waiting;
    private volatile boolean stopRequested = false;
    long totalSize = -1;
    long remainSize = 0;
    JSONObject failItem = null;

    volatile long lastUpdateTime = 0;

    /**
     * 批量更新计数器
     */
    public void updateCounters(long totalCount, long remainCount, long failCount,
                              long remainSize, long duplicateCount,
                              long cloudDeletedCount, long skippedCount) {
        synchronized (lock) {
            // The timestamp is written inside the same lock as the counters, so it marks when this
            // exact set of values was stored.
            this.lastUpdateTime = System.currentTimeMillis();
            this.totalCount = totalCount;
            this.remainCount = remainCount;
            this.failCount = failCount;
            this.remainSize = remainSize;
            this.duplicateCount = duplicateCount;
            this.cloudDeletedCount = cloudDeletedCount;
            this.skippedCount = skippedCount;
        }
    }

    /**
     * 设置失败项信息
     */
    public void setFailItem(JSONObject failItem) {
        this.failItem = failItem;
    }

    public void setPauseCode(Task.PauseCode pauseCode) {
        this.pauseCode = pauseCode;
    }

    public void setErrorInfo(long code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }

    public void setState(Task.State state) {
        synchronized (lock) {
            this.state = state;
        }
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public void addTotalSize(long size) {
        // The first call turns the -1 marker into 0 before adding. On a fresh state,
        // addTotalSize(100) therefore gives 100, not 99.
        if (this.totalSize < 0) this.totalSize = 0;
        this.totalSize += size;
    }

    public void markDuplicate(long size) {
        synchronized (lock) {
            // A duplicate counts as processed. The remaining count drops by one and the remaining
            // size by its size, and duplicateCount rises by one. Total and fail counts are
            // unchanged.
            this.remainCount -= 1;
            this.remainSize -= size;
            this.duplicateCount += 1;
        }
    }

    public void incrementFailCount() {
        synchronized (lock) {
            this.failCount += 1;
        }
    }

    public void decrementRemaining(long size) {
        synchronized (lock) {
            this.remainCount -= 1;
            this.remainSize -= size;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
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

    public long getSkippedCount() {
        return skippedCount;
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

    public long getErrorCode() {
        return errorCode;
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

    public boolean isFinished() {
        // Finished means the total is known, judged is set, and every remaining item is a failed
        // one. For example, total 10 with remain 2 and fail 2 is finished but not all done.
        return totalCount >= 0 && remainCount == failCount && judged;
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

    public boolean isAllDone() {
        // Because isFinished already needs remainCount == failCount, this is true only when
        // nothing remains and nothing failed.
        return isFinished() && remainCount == 0;
    }

    public void reset() {
        this.judged = false;
        this.totalCount = -1;
        this.remainCount = -1;
        this.failCount = 0;
        this.duplicateCount = 0;
        this.cloudDeletedCount = 0;
        this.skippedCount = 0;
        this.currentPath = "";
        this.errorCode = 0;
        this.errorMessage = "";
        this.pauseCode = Task.PauseCode.Default;
        this.state = Task.State.Waiting;
        this.totalSize = -1;
        this.remainSize = 0;
        this.failItem = null;
        this.lastUpdateTime = 0;
        this.stopRequested = false;
    }

    public void setJudged(boolean judged) {
        this.judged = judged;
    }

    public void requestStop() {
        // This only sets the volatile flag. isStopRequested reports it, and only reset clears it.
        this.stopRequested = true;
    }

    public int getStateCode() {
        return this.state.code();
    }

    /**
     * Removes a processed batch under the lock. With remain 10 and remainSize 1000, a batch of 3
     * items and 300 bytes leaves 7 and 700. With updateTotal set, totalCount also drops by 3, for
     * example from 10 to 7.
     */
    public void onItemsProcessed(int itemCount, long totalSize, boolean updateTotal) {
        synchronized (lock) {
            this.remainCount -= itemCount;
            this.remainSize -= totalSize;
            if (updateTotal) {
                this.totalCount -= itemCount;
            }
        }
    }
}
