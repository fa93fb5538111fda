/*
 * Sends a sync failure event through StatLogger, turning each numeric field into a string.
 */
package sync;

import stat.StatLogger;

/**
 * 同步过程中的日志上报
 */
public class SyncLogger {

    /**
     * 上报同步失败事件
     */
    public static void logSyncFailure(int retryCount, int syncType, int error, String aidTaskId) {
        // The keys differ from the parameter names: retryCount goes under "id", syncType under
        // "state", error under "errorCode" and aidTaskId under "msg".
        StatLogger.getInstance().onEvent("sync",
                "fail",
                "id", String.valueOf(retryCount),
                "state", String.valueOf(syncType),
                "errorCode", String.valueOf(error),
                "msg", aidTaskId);
    }
}
