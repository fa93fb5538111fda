package dialogs;

/** Options of a yes/no dialog: the callback told which button was clicked. */
public class DialogOptions {

    private ClickCallback clickCallback;

    public ClickCallback getClickCallback() {
        return clickCallback;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /** Told which button of the dialog was clicked. */
    public interface ClickCallback {
        void onYes();

        void onNo();
    }
}
