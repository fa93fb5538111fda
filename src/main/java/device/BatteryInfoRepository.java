package device;

/** The last battery state the system reported (see {@link BatteryStateMonitor}). */
public final class BatteryInfoRepository {

    private static volatile BatteryInfo sBatteryInfo;

    private BatteryInfoRepository() {
    }

    /** The battery state: the level out of the scale and the charging status of BatteryManager. */
    public static final class BatteryInfo {
        /** One of the BatteryManager.BATTERY_STATUS_* values; 2 is charging. */
        public final int status;
        /** The charge level, out of {@link #scale}; -1 when unknown. */
        public final int level;
        public final int scale;

        public BatteryInfo(int status, int level, int scale) {
            this.status = status;
            this.level = level;
            this.scale = scale;
        }
    }

    /** The last reported state; null before the first report. */
    public static BatteryInfo getBatteryInfo() {
        return sBatteryInfo;
    }

    static void update(BatteryInfo info) {
        sBatteryInfo = info;
    }
}
