package wx1;

import android.view.View;
import android.view.ViewParent;

import com.alrivik.feature.saveform.prompt.SaveFromUpgradeGuideDialog;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

/**
 * The button listener of the save-form upgrade guide: hands the click on to the dialog holding the
 * button, which passes it to the dialog's button listener and then closes.
 */
public final class CancelDialogListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        SaveFromUpgradeGuideDialog.onEmptyClick(view);
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof BaseDialogLayer)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((BaseDialogLayer) parent).onClick(view);
        }
    }
}
