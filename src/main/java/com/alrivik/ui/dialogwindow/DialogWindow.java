package com.alrivik.ui.dialogwindow;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

/**
 * A transparent window pushed to host a dialog layer above the page below it; the layer asks for
 * the window's removal when it has hidden itself.
 */
public class DialogWindow extends AbsWindow implements BaseDialogLayer.VisibleCallback {

    private final BaseDialogLayer mDialogLayer;

    public DialogWindow(Context context, BaseDialogLayer dialogLayer) {
        super(context);
        mDialogLayer = dialogLayer;
        setWindowTransparent(true);
        setEnableSwipeGesture(false);
        if (dialogLayer != null) {
            dialogLayer.setWindow(this);
            dialogLayer.setVisbileCallback(this);
        }
        // Pushed without an owner: an exit request hides the layer, which then asks for the window's removal.
        setWindowCallBacks(new WindowCallBacks() {
            @Override
            public void onWindowExitEvent(boolean immediately) {
                if (mDialogLayer != null) {
                    mDialogLayer.dismiss();
                }
            }
        });
    }

    public BaseDialogLayer getDialogLayer() {
        return mDialogLayer;
    }
}
