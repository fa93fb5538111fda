/*
 * A public mutable record pairing a name with start and end times, with no check on their order.
 */
package app.strategy;

public class TimeRange {
    public String name;
    public long startTime;
    public long endTime;
}
