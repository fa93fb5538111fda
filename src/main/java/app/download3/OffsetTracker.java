/*
 * Holds one mutable long offset that starts at zero; reset() sets it back to zero.
 */
package app.download3;

public class OffsetTracker implements ListenerMarker {

    private long offset;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void reset() {
        this.offset = 0;
    }
}
