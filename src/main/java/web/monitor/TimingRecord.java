/*
 * Mutable holder for one timed load: wall-clock start and end stamps set by markStart and markEnd,
 * plus loaded and cached flags and a text label that starts empty.
 */
package web.monitor;

public class TimingRecord {
    /**
     * Both stamps stay 0 until their mark method runs; they are package-private, so other
     * web.monitor classes can also set them directly.
     */
    long startTime = 0L;
    long endTime = 0L;
    private boolean loaded = false;
    private boolean cached = false;
    private String label = "";
    public void markEnd() {
        endTime = System.currentTimeMillis();
    }
    public void markStart() {
        startTime = System.currentTimeMillis();
    }
    public long getEndTime() {
        return endTime;
    }

    public String getLabel()
    {
        return label;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLabel(String label) {
        this.label = label ;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

}
