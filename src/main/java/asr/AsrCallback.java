package asr;

/** An event of the speech engine passed to the voice assistant's state: its kind and its text. */
public class AsrCallback {

    private final int type;
    private final String data;

    public AsrCallback(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
