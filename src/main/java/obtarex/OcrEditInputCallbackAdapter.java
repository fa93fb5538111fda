/*
 * Gives no-op defaults for every callback except onDialogSubmit, which dismisses the dialog
 * whatever isSubmit or text is, so subclasses override only what they need.
 */
package obtarex;

import android.app.Dialog;

import androidx.annotation.NonNull;

public class OcrEditInputCallbackAdapter implements OcrEditInputCallback {
    @Override
    public void onDialogSubmit(@NonNull Dialog dialog, boolean isSubmit, String text) {
        dialog.dismiss();
    }

    @Override
    public void onSubmitResult(boolean isSuccess, String text) {

    }

    @Override
    public void onInput(int length) {

    }

    @Override
    public void onTextChange(boolean canSubmit, String text) {

    }
}
