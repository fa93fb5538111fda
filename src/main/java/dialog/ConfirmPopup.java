/*
 * Builds a new platform AlertDialog from the stored fields each time show() runs, so the setters
 * only affect the next call to show(). A button text left null falls back to the system OK or
 * Cancel string.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A confirmation popup: a title, a message and two buttons. The positive button tells the
 * listener; either button closes the popup.
 */
public class ConfirmPopup {

    private final Context context;
    /**
     * May stay null; the positive button then only closes the popup.
     */
    private OnConfirmListener clickListener;
    private CharSequence titleText;
    /**
     * Passed to the builder as is, even when null.
     */
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;

    public ConfirmPopup(Context context) {
        this.context = context;
    }

    /** Told when the user confirms. */
    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setClickListener(OnConfirmListener listener) {
        this.clickListener = listener;
    }

    public void setTitleText(CharSequence title) {
        this.titleText = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setPositiveText(CharSequence text) {
        this.positiveText = text;
    }

    public void setNegativeText(CharSequence text) {
        this.negativeText = text;
    }

    public void show() {
        // Each call builds and shows a separate dialog, so calling it twice shows two popups.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleText)
                .setMessage(message)
                .setPositiveButton(positiveText != null ? positiveText : context.getText(android.R.string.ok),
                        (d, which) -> {
                            // Read when the button is clicked, not when the dialog is built, so a
                            // listener set after show() is still called.
                            if (clickListener != null) {
                                clickListener.onConfirm();
                            }
                        })
                .setNegativeButton(negativeText != null ? negativeText : context.getText(android.R.string.cancel),
                        (d, which) -> d.dismiss());
        builder.show();
    }
}
