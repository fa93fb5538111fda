/*
 * Routes button clicks from a DialogCommandTarget to the yes and no callbacks held by a
 * DialogOptions, and returns whether the click was consumed.
 */
package app.bridge3;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.prodialog.DialogCommandTarget;

import dialogs.DialogOptions;

public class DialogClickListener implements com.alrivik.ui.prodialog.DialogClickHandler {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Not null-checked, so a null DialogOptions makes onDialogClick throw NullPointerException
     * unless a patch handles the call.
     */
    final DialogOptions dialogCallback;

    DialogClickListener(DialogOptions dialogOptions) {
        this.dialogCallback = dialogOptions;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int buttonId, Object obj) {
        ISurgeon iSurgeon = $surgeonFlag;
        // Hot-patch hook: an installed patch handles the call instead.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this, dialogCommandTarget, Integer.valueOf(buttonId), obj})).booleanValue();
        }
        // The click callback is fetched again on each click, so a callback set on the
        // DialogOptions after construction is still used.
        DialogOptions.ClickCallback clickCallback = this.dialogCallback.getClickCallback();
        if (clickCallback != null) {
            if (buttonId == DialogCommandTarget.YES_BUTTON_ID) {
                clickCallback.onYes();
                return true;
            } else if (buttonId == DialogCommandTarget.NO_BUTTON_ID) {
                clickCallback.onNo();
                return true;
            }
        }
        // False tells the caller the click was not handled: either no callback is set or the
        // button is neither the yes id nor the no id.
        return false;
    }
}
