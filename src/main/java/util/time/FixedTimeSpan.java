/*
 * A TimeSpan subclass that stores the hours, minutes and nanoseconds given at construction and
 * returns them unchanged from its getters. It passes null to the parent constructor.
 */
package util.time;

final class FixedTimeSpan extends TimeSpan {
    private final int hours, minutes;
    private final long nanos;

    public FixedTimeSpan(int hours, int minutes, long nanos) {
        super(null);
        this.hours = hours;
        this.minutes = minutes;
        this.nanos = nanos;
    }

    @Override
    public int getMinutes() {
        return minutes;
    }

    @Override
    public int getHours() {
        return hours;
    }

    @Override
    public long getNanos() {
        return nanos;
    }
}
