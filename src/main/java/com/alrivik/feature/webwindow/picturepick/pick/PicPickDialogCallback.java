/*
 * Turns a dialog button press into a call to PicPickUpPresenter.onCancelDialogClick, passing the
 * presenter given at construction, the dialog and the button index, and always returns false.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class PicPickDialogCallback implements BaseDialogLayer.ButtonClickListener {

    public final PicPickUpPresenter presenter;

    public PicPickDialogCallback(PicPickUpPresenter picPickUpPresenter) {
        this.presenter = picPickUpPresenter;
    }

    @Override
    public final boolean onButtonClick(BaseDialogLayer cameraDialogLayer, int which) {
        PicPickUpPresenter.onCancelDialogClick(this.presenter, cameraDialogLayer, which);
        return false;
    }
}
