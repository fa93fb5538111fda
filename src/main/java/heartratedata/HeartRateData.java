package heartratedata;

/**
 * The data a heart-rate measurement window is opened with and carries along: which entry opened
 * it (sent on as the "entry" parameter of the result page). A window opened without one starts
 * with a fresh instance.
 */
public class HeartRateData {
    private int entry;

    public HeartRateData() {
    }

    public HeartRateData(int entry) {
        this.entry = entry;
    }

    public int getEntry() {
        return entry;
    }

    public void setEntry(int entry) {
        this.entry = entry;
    }
}
