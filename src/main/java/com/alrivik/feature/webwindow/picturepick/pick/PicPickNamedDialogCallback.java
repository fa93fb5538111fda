/*
 * Forwards a dialog button press to PicPickUpPresenter.onFailDialogClick with the presenter and
 * the detail string fixed at construction, so the handler receives that text with the press;
 * always returns false.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class PicPickNamedDialogCallback implements BaseDialogLayer.ButtonClickListener {

    public final PicPickUpPresenter presenter;

    public final String detail;

    public PicPickNamedDialogCallback(PicPickUpPresenter picPickUpPresenter, String str) {
        this.presenter = picPickUpPresenter;
        this.detail = str;
    }

    @Override
    public final boolean onButtonClick(BaseDialogLayer cameraDialogLayer, int which) {
        PicPickUpPresenter.onFailDialogClick(this.presenter, this.detail, cameraDialogLayer, which);
        return false;
    }
}
