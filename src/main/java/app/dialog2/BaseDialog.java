/*
 * Base for dialogs that report their visibility to the rest of the app. show records the dialog's
 * layout id in DialogShowingCounter and notifies the DialogListener from ServiceLocator. dismiss
 * clears the counter and notifies again. DialogTaskQueue reads that counter to refuse new dialogs
 * while one is up.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norveza.platform.widgets.dialog.DialogListener;

import q30.ServiceLocator;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    
    @Override
    public void show() {
        super.show();
        // Set after showing, so a touch outside never cancels these dialogs.
        setCanceledOnTouchOutside(false);
        DialogShowingCounter.setShowingCount(getLayoutResId());
        DialogListener dialogListener = ServiceLocator.getDispatcher(DialogListener.class);
        dialogListener.onDialogShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets no matter which dialog set the value, so dismissing any BaseDialog clears the
        // mark.
        DialogShowingCounter.reset();
        DialogListener dialogListener = ServiceLocator.getDispatcher(DialogListener.class);
        dialogListener.onDialogDismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Writes full width and content height into the window's attribute object.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected abstract int getLayoutResId();
}
