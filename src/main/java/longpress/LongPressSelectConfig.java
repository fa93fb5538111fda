package longpress;

/** The colours of the reader's long-press text selection: the selected text's background and the handles. */
public class LongPressSelectConfig {

    private int selectionColor;
    private int handleColor;

    public int getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(int selectionColor) {
        this.selectionColor = selectionColor;
    }

    public int getHandleColor() {
        return handleColor;
    }

    public void setHandleColor(int handleColor) {
        this.handleColor = handleColor;
    }
}
