/*
 * One traffic trigger made of a network type code, a byte threshold, a delta and a priority, all
 * public and mutable. toString maps the type code to a name and formats both byte amounts with
 * FileSizeFormatter. It shows priority 1 as HIGH and any other value as NORMAL.
 */
package traffic.strategy;

import app.format.FileSizeFormatter;

public class TrafficCondition {

    public int netType;

    public long threshold;

    /**
     * 优先级。
     */
    public int priority;

    public long delta;

    /**
     * The arguments come as threshold, delta, priority, which differs from the order of the
     * fields.
     */
    public TrafficCondition(int netType, long threshold, long delta, int priority) {
        this.netType = netType;
        this.threshold = threshold;
        this.priority = priority;
        this.delta = delta;
    }

    // 网络类型的可读名称
    private static String netTypeName(int netType) {
        // Codes outside 0 to 4 print as unknown.
        switch (netType) {
            case 0:
                return "all";
            case 1:
                return "wifi";
            case 2:
                return "mobile";
            case 3:
                return "bg";
            case 4:
                return "fg";
            default:
                return "unknown";
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Condition{");
        sb.append("netType=").append(netTypeName(this.netType))
                .append(", threshold=").append(FileSizeFormatter.formatSize(this.threshold))
                .append(", pri=").append(this.priority == 1 ? "HIGH" : "NORMAL")
                .append(", delta=").append(FileSizeFormatter.formatSize(this.delta))
                .append('}');
        return sb.toString();
    }
}
