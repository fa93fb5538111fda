/*
 * Bridges a dialog's confirm button to a coroutine. Pressing the yes button stores true in
 * results[0] and resumes the continuation with true; other buttons do nothing. Storing the flag
 * first lets a dismiss listener given the same array skip its own resume.
 */
package unnamed;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.IProDialog;
import com.alrivik.ui.prodialog.ProDialogClickListener;

import kotlin.coroutines.Continuation;

final class DialogClickContinuation implements ProDialogClickListener {
    final Continuation<Boolean> continuation;
    final Boolean[] results;

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(BaseProDialog dialog, int buttonId, Object obj) {
        // Only the confirm button resumes with true
        if (buttonId == IProDialog.ID_BUTTON_YES) {
            Boolean bool = Boolean.TRUE;
            this.results[0] = bool;
            this.continuation.resumeWith(bool);
        }
        return false;
    }

    DialogClickContinuation(Boolean[] results, Continuation<? super Boolean> continuation) {
        this.results = results;
        this.continuation = (Continuation<Boolean>) continuation;
    }
}
