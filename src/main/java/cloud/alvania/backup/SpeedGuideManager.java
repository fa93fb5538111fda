/*
 * Decides which speed-up guide type applies to a running backup, and parses its thresholds from
 * the cloud_backup_speed_guide_config CMS entry. getSpeedGuideType reads every threshold from the
 * lazily built defaultConfig and does not call loadConfig. loadConfig builds a new
 * SpeedGuideConfig from CMS JSON, or returns fallbackConfig. The static enabled flag is set by
 * enable and disable and is read only by isEnabled.
 */
package cloud.alvania.backup;

import com.alrivik.feature.clouddrive.backup.SpeedGuideType;

import java.util.Calendar;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import cms.CmsConfig;

public final class SpeedGuideManager {

    /**
     * Shared instance; the flag and both lazies are static, so any instance sees the same state.
     */
    public static final    SpeedGuideManager INSTANCE    = new SpeedGuideManager();
    /**
     * Built by BackupConfigFactory on first getValue. loadConfig returns it when the CMS data is
     * absent, is empty or throws.
     */
    private static final   Lazy              fallbackConfig =
            LazyKt.lazy(new BackupConfigFactory());
    /**
     * Built by DefaultConfigFactory on first getValue and then cached. It supplies every threshold
     * used by getSpeedGuideType.
     */
    private static final   Lazy              defaultConfig =
            LazyKt.lazy(new DefaultConfigFactory());
    /**
     * getSpeedGuideType does not read this flag.
     */
    private static  boolean enabled;

    public final void enable() {
        enabled = true;
    }

    public final void disable() {
        enabled = false;
    }

    /**
     * Checks in a fixed order: LONG_TIME first, then NIGHT or DEF once the count or size threshold
     * is reached, and otherwise NONE.
     */
    public final SpeedGuideType getSpeedGuideType(long uploadCount,
                                                  long uploadSize,
                                                  long startBackupTime) {
        Lazy lazy = defaultConfig;
        // A startBackupTime of 0 or less skips this test. Otherwise the elapsed wall-clock
        // milliseconds are compared with getMinLongTime; for example, 12 hours is 43,200,000 ms.
        // Reaching that limit wins over every other type.
        if (startBackupTime > 0L && System.currentTimeMillis() - startBackupTime >= ((SpeedGuideConfig)lazy.getValue()).getMinLongTime()) {
            return SpeedGuideType.LONG_TIME;
        }
        // Either threshold alone is enough. uploadSize is compared with getMinSize with no unit
        // conversion.
        if (uploadCount >= (long)((SpeedGuideConfig)lazy.getValue()).getMinCount() || uploadSize >= ((SpeedGuideConfig)lazy.getValue()).getMinSize()) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int nightStartHour = ((SpeedGuideConfig)lazy.getValue()).getNightStartHour();
            int nightEndHour = ((SpeedGuideConfig)lazy.getValue()).getNightEndHour();
            // Hours compare inclusively. When start is not below end, the window wraps midnight:
            // with 21 and 2, hours 21 to 23 and 0 to 2 give NIGHT, and hour 3 gives DEF. Equal
            // hours make every hour NIGHT. Otherwise, with 1 and 5 for example, only hours 1 to 5
            // give NIGHT.
            return (nightStartHour >= nightEndHour)
                    ? (hour >= nightStartHour || hour <= nightEndHour ? SpeedGuideType.NIGHT : SpeedGuideType.DEF) : (
                    (nightStartHour <= hour && hour <= nightEndHour) ? SpeedGuideType.NIGHT : SpeedGuideType.DEF);
        }
        return SpeedGuideType.NONE;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Reads the first item of the first CMS entry on every call without caching. Each missing key
     * takes its own default.
     */
    public static SpeedGuideConfig loadConfig() {
        Lazy lazy = fallbackConfig;
        try {
            JSONArray configArray = CmsConfig.getConfigArray(true, "cloud_backup_speed_guide_config");
            if (configArray != null && configArray.length() > 0) {
                // A first entry that is not a JSONObject makes optJSONObject return null, and the
                // NullPointerException is turned into the fallback by the catch below.
                JSONArray items = configArray.optJSONObject(0).optJSONArray("items");
                if (items != null && items.length() > 0) {
                    JSONObject item = items.optJSONObject(0);
                    // The defaults are 500 files, 500 MB, night from hour 21 to hour 2, and 12
                    // hours.
                    int minCount  = item.optInt("min_count", 500);
                    int minSize   = item.optInt("min_size", 500);
                    int nightStart = item.optInt("night_start_hour", 21);
                    int nightEnd   = item.optInt("night_end_hour", 2);
                    int minLongHour = item.optInt("min_long_hour", 12);
                    // min_size is in megabytes and min_long_hour in hours, and both are converted
                    // here: 500 becomes 524,288,000 bytes and 12 becomes 43,200,000 ms.
                    return new SpeedGuideConfig(
                            minCount,
                            minSize * 1024 * 1024L,
                            nightStart,
                            nightEnd,
                            1000L * (minLongHour * 3600)
                    );
                }
                // An entry without a non-empty items array uses the fallback.
                return (SpeedGuideConfig)lazy.getValue();
            }
            // A missing or empty CMS array uses the fallback.
            return (SpeedGuideConfig)lazy.getValue();
        } catch (Exception e) {
            return (SpeedGuideConfig)lazy.getValue();
        }
    }

    /**
     * 加速引导配置，支持 equals/hashCode/toString。
     * hashCode 中 long 字段按 (int)(value ^ (value >>> 32)) 计算。
     */
    public static final class SpeedGuideConfig {

        private final int minCount;
        /**
         * Bytes when built by loadConfig.
         */
        private final long minSize;
        /**
         * Stored as read, with no range check on the hour value.
         */
        private final int nightStartHour;
        private final int nightEndHour;
        /**
         * Milliseconds when built by loadConfig.
         */
        private final long minLongTime;

        public SpeedGuideConfig(int minCount, long minSize, int nightStartHour, int nightEndHour, long minLongTime) {
            this.minCount       = minCount;
            this.minSize        = minSize;
            this.nightStartHour  = nightStartHour;
            this.nightEndHour   = nightEndHour;
            this.minLongTime    = minLongTime;
        }

        public final int getMinCount() {
            return minCount;
        }

        public final long getMinLongTime() {
            return minLongTime;
        }

        public final long getMinSize() {
            return minSize;
        }

        public final int getNightEndHour() {
            return nightEndHour;
        }

        public final int getNightStartHour() {
            return nightStartHour;
        }

        /**
         * Value equality over all five fields, consistent with hashCode.
         */
        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof SpeedGuideConfig)) return false;
            SpeedGuideConfig o = (SpeedGuideConfig) other;
            if (minCount != o.minCount)           return false;
            if (minSize != o.minSize)             return false;
            if (nightStartHour != o.nightStartHour) return false;
            if (nightEndHour != o.nightEndHour)   return false;
            return minLongTime == o.minLongTime;
        }

        @Override
        public int hashCode() {
            int r0 = minCount * 31;
            long l1 = minSize;
            r0 = (r0 + (int)(l1 ^ (l1 >>> 32))) * 31 + nightStartHour;
            r0 = r0 * 31 + nightEndHour;
            l1 = minLongTime;
            return r0 * 31 + (int)(l1 ^ (l1 >>> 32));
        }

        @NotNull
        @Override
        public String toString() {
            // The text names the type CloudBackupSpeedGuideConfig.
            return "CloudBackupSpeedGuideConfig(minCount=" + minCount + ", minSize=" + minSize
                    + ", nightStartHour=" + nightStartHour + ", nightEndHour=" + nightEndHour
                    + ", minLongTime=" + minLongTime + ")";
        }
    }
}
