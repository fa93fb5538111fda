package ocr;

/**
 * A piece of recognized text on a study result page: what it belongs to ({@link #getData()}, e.g.
 * the region of a translation result), what it holds ({@link #getExtra()}, e.g. the word picked
 * in that region) and whether it is checked in the word box.
 */
public class OcrTextItem {

    private final Object data;
    private final Object extra;
    private boolean checked;

    public OcrTextItem(Object data, Object extra) {
        this.data = data;
        this.extra = extra;
    }

    public Object getData() {
        return data;
    }

    public Object getExtra() {
        return extra;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
