/*
 * Decides which speed-mode guide to show for a pending backup and holds one shared speed-mode
 * state machine for the backup scene. Thresholds come from a CMS JSON array read once through a
 * Kotlin lazy, falling back to fixed defaults, so later CMS changes are not re-read by this class.
 * getSpeedGuideType checks, in order, a long gap since the last backup, whether the workload is
 * too small, and whether the current hour lies in the night window.
 */
package app.clouddrive.backup;

import app.speedmode.SpeedModeStateMachine;

import cms.CmsConfig;

import com.alrivik.feature.clouddrive.backup.SpeedGuideType;
import com.alrivik.feature.clouddrive.speedmode.CDSpeedModeScene;

import java.util.Calendar;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SpeedGuideManager {
    @NotNull
    public static final SpeedGuideManager INSTANCE = new SpeedGuideManager();

    /**
     * A single machine shared by every caller through INSTANCE; startSpeedMode, stopSpeedMode and
     * isSpeedModeActive all act on it.
     */
    @NotNull
    private static final SpeedModeStateMachine speedMode;
    @NotNull
    private static final Lazy defaultConfigLazy;
    @NotNull
    private static final Lazy configLazy;

    static {
        SpeedModeStateMachine machine = new SpeedModeStateMachine(CDSpeedModeScene.BACKUP) {};
        speedMode = machine;
        defaultConfigLazy = LazyKt.lazy(new DefaultSpeedGuideConfigProvider());
        configLazy = LazyKt.lazy(new SpeedGuideConfigProvider());
    }

    /**
     * Reads only the first object's first item, and each missing key takes the same default as the
     * fallback config. Example: min_size 100 and min_long_hour 6 give 104,857,600 bytes and
     * 21,600,000 ms.
     */
    public static SpeedGuideConfig loadConfig() {
        Lazy fallback = defaultConfigLazy;
        try {
            JSONArray cfgArr = CmsConfig.getArray(true, "cloud_backup_speed_guide_config");
            if (cfgArr == null || cfgArr.length() <= 0) {
                return (SpeedGuideConfig) fallback.getValue();
            }

            JSONArray items = cfgArr.optJSONObject(0).optJSONArray("items");
            if (items == null || items.length() <= 0) {
                return (SpeedGuideConfig) fallback.getValue();
            }

            JSONObject item = items.optJSONObject(0);
            int minCnt = item.optInt("min_count", 500);
            int minSize = item.optInt("min_size", 500);
            int startH = item.optInt("night_start_hour", 21);
            int endH = item.optInt("night_end_hour", 2);
            int minHrs = item.optInt("min_long_hour", 12);
            return new SpeedGuideConfig(minCnt, minSize * 1024 * 1024L, startH, endH, 1000L * (minHrs * 3600));
        } catch (Exception ignored) {
            return (SpeedGuideConfig) fallback.getValue();
        }
    }

    public final void stopSpeedMode() {
        speedMode.toExit();
        speedMode.toIdle();
    }

    public final void startSpeedMode() {
        speedMode.toRunning();
    }

    @NotNull
    public final SpeedGuideType getSpeedGuideType(long fileCount, long totalSize, long lastBackupTime) {
        Lazy cfg = configLazy;

        // A long gap wins over every other check; a lastBackupTime of 0 or less skips this check.
        if (lastBackupTime > 0) {
            long elapsed = System.currentTimeMillis() - lastBackupTime;
            SpeedGuideConfig c = (SpeedGuideConfig) cfg.getValue();
            if (elapsed >= c.getMinLongTime()) {
                return SpeedGuideType.LONG_TIME;
            }
        }

        SpeedGuideConfig c = (SpeedGuideConfig) cfg.getValue();
        // NONE only when both count and size are below their minimums; reaching either one goes on
        // to the night check. Example with defaults: 600 files totalling 10 MB is not NONE.
        if (fileCount < c.getMinCount() && totalSize < ((SpeedGuideConfig) cfg.getValue()).getMinSize()) {
            return SpeedGuideType.NONE;
        }

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        SpeedGuideConfig c2 = (SpeedGuideConfig) cfg.getValue();
        int startH = c2.getNightStartHour();
        int endH = c2.getNightEndHour();

        // A night window may wrap past midnight
        if (startH >= endH) {
            if (hour >= startH || hour <= endH) {
                return SpeedGuideType.NIGHT;
            }
        } else if (startH <= hour && hour <= endH) {
            return SpeedGuideType.NIGHT;
        }
        return SpeedGuideType.DEF;
    }

    @NotNull
    public final SpeedModeStateMachine getSpeedMode() {
        return speedMode;
    }

    public final boolean isSpeedModeActive() {
        return speedMode.isActive();
    }

    /**
     * Immutable thresholds with minSize in bytes and minLongTime in milliseconds, as loadConfig
     * converts them from megabytes and hours.
     */
    public static final class SpeedGuideConfig {
        private final int minCount;
        private final long minSize;
        private final int nightStartHour;
        private final int nightEndHour;
        private final long minLongTime;

        public SpeedGuideConfig(int minCount, long minSize, int nightStartHour,
                                int nightEndHour, long minLongTime) {
            this.minCount = minCount;
            this.minSize = minSize;
            this.nightStartHour = nightStartHour;
            this.nightEndHour = nightEndHour;
            this.minLongTime = minLongTime;
        }

        public final int getMinCount() { return minCount; }
        public final long getMinLongTime() { return minLongTime; }
        public final long getMinSize() { return minSize; }
        public final int getNightEndHour() { return nightEndHour; }
        public final int getNightStartHour() { return nightStartHour; }

        /**
         * Value equality over all five fields, so two loads of the same CMS values compare equal.
         */
        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof SpeedGuideConfig)) return false;
            SpeedGuideConfig o = (SpeedGuideConfig) other;
            if (minCount != o.minCount) return false;
            if (minSize != o.minSize) return false;
            if (nightStartHour != o.nightStartHour) return false;
            if (nightEndHour != o.nightEndHour) return false;
            return minLongTime == o.minLongTime;
        }

        @Override
        public int hashCode() {
            // Folds each long's high and low 32 bits together and mixes the fields with factor 31,
            // using the same fields as equals.
            int result = minCount * 31 + (int) (minSize ^ (minSize >>> 32));
            result = result * 31 + nightStartHour;
            result = result * 31 + nightEndHour;
            return result * 31 + (int) (minLongTime ^ (minLongTime >>> 32));
        }

        @NotNull
        @Override
        public String toString() {
            return "CloudBackupSpeedGuideConfig(minCount=" + minCount + ", minSize=" + minSize +
                    ", nightStartHour=" + nightStartHour + ", nightEndHour=" + nightEndHour +
                    ", minLongTime=" + minLongTime + ")";
        }
    }
}
