/*
 * Immutable wrapper around one long timestamp, fixed at construction.
 */
package traffic.config;

public class TimestampHolder {
    private final long timestamp;

    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
