/*
 * Close-button handler that cancels the help dialog, so its cancel listeners run before it is
 * dismissed.
 */
package study.assistant;

import android.view.View;

public final class DialogCancelListener implements View.OnClickListener {
    public final StudyAssistantHelpDialog dialog;

    public DialogCancelListener(StudyAssistantHelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.cancel();
    }
}
