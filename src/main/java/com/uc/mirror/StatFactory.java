package com.uc.mirror;

/** Reports cast results; the same events as {@link CastStats}. */
public final class StatFactory {
    private StatFactory() {
    }

    /** The result of a cast of the session: success, or the failure code and who reports it. */
    public static void reportCastResult(ProjectionTransaction transaction, boolean success, int errorCode, String source) {
        if (success) {
            CastStats.recordEvent(transaction, "cast_result", 0, null);
        } else {
            CastStats.recordFailure(transaction, Boolean.FALSE, errorCode, source);
        }
    }
}
