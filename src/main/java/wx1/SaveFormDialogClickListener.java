package wx1;

import android.view.View;
import android.view.ViewParent;

import com.alrivik.feature.saveform.prompt.SaveFormDataPromptDialog;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

/**
 * The yes button listener of the login save dialog: hands the click on to the dialog holding the
 * button, which passes it to the dialog's button listener and then closes.
 */
public final class SaveFormDialogClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        SaveFormDataPromptDialog.onEmptyClick(view);
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof BaseDialogLayer)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((BaseDialogLayer) parent).onClick(view);
        }
    }
}
