/*
 * Reports statistics in several shapes. Start, finish and per-stage records are keyed by a
 * StatEvent, actions by a StatAction, and named events carry page, type and value; each takes an
 * optional string map of parameters.
 */
package app.bridge;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import stats.StatAction;
import stat.StatEvent;

public interface StatisticsReporter {
    void logStart(@Nullable StatEvent statEvent, @Nullable Map<String, String> params);

    void logAction(@Nullable StatAction statAction, @Nullable Map<String, String> params);

    void logFinish(@Nullable StatEvent statEvent, @Nullable Map<String, String> params);

    /**
     * Unlike logStart and logFinish, this requires a non-null StatEvent.
     */
    void logStage(int stage, @NotNull StatEvent statEvent, @Nullable Map<String, String> params);

    void reportEvent(@Nullable String page, int type, @NotNull String name, @Nullable String value, @Nullable Map<String, String> params);
}
