/*
 * Bridges a ProDialog3 button click to the edit window's static exit-dialog result handler. It
 * forwards the stored callback, the window, the clicked dialog, the button index and the extra
 * object unchanged.
 */
package com.alrivik.feature.cameraasset.detail;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

import kotlin.jvm.functions.Function0;

public final class DialogClickListener implements ProDialogClickListener {
    private final Function0 callback;
    private final AssetDetailEditWindow window;

    public DialogClickListener(Function0 callback, AssetDetailEditWindow window) {
        this.callback = callback;
        this.window = window;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 dialog, int which, Object object) {
        AssetDetailEditWindow.onExitDialogResult$lambda$7(this.callback, this.window, dialog, which, object);
        // Returns false whichever button was pressed, after the handler has run.
        return false;
    }
}
