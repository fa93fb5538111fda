/*
 * Records a sync failure as a stats event, turning the id, state and error code into strings.
 */
package app.sync3;

public class SyncFailReporter {
    public static void reportSyncFailure(final int id, final int state, final int errorCode, final String msg) {
        stats.StatsManager.getTracker().onEvent("sync", "fail", "id", String.valueOf(id), "state", String.valueOf(state), "errorCode", String.valueOf(errorCode), "msg", msg);
    }
}
