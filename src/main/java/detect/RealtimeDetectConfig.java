package detect;

/**
 * How a realtime (camera preview) detection runs: the algorithm to run, how often a frame is
 * handed to it, and the frame size it takes. A frequency or size of -1 means the detector's own
 * default.
 */
public class RealtimeDetectConfig {
    private final String algName;
    private long frequency = -1L;
    private int inputWidth = -1;
    private int inputHeight = -1;

    public RealtimeDetectConfig(String algName) {
        this.algName = algName;
    }

    public String getAlgName() {
        return algName;
    }

    /** Milliseconds between two frames handed to the detector. */
    public long getFrequency() {
        return frequency;
    }

    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }

    public int getInputWidth() {
        return inputWidth;
    }

    public void setInputWidth(int inputWidth) {
        this.inputWidth = inputWidth;
    }

    public int getInputHeight() {
        return inputHeight;
    }

    public void setInputHeight(int inputHeight) {
        this.inputHeight = inputHeight;
    }
}
