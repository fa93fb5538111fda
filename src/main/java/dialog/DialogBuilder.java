package dialog;

/**
 * What a simple two-button dialog shows: its title, message and button texts, and the listener
 * told which button was clicked. The service that shows the dialog reads them and hands back a
 * {@link DialogHandle}.
 */
public class DialogBuilder {

    private String title;
    private String message;
    private String positiveButton;
    private String negativeButton;
    private ButtonListener buttonListener;

    /** Told which button of the dialog was clicked. */
    public interface ButtonListener {
        void onPositive();

        void onNegative();
    }

    /** A dialog that is showing. */
    public interface DialogHandle {
        void dismiss();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setPositiveButton(String text) {
        this.positiveButton = text;
    }

    public String getPositiveButton() {
        return positiveButton;
    }

    public void setNegativeButton(String text) {
        this.negativeButton = text;
    }

    public String getNegativeButton() {
        return negativeButton;
    }

    public void setButtonListener(ButtonListener listener) {
        this.buttonListener = listener;
    }

    public ButtonListener getButtonListener() {
        return buttonListener;
    }
}
