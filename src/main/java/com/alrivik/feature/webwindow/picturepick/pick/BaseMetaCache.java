package com.alrivik.feature.webwindow.picturepick.pick;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

/**
 * Forwards the success dialog's button clicks, with the upload time, to
 * PicPickUpPresenter.onSuccessDialogClick and returns its result.
 */
public final class BaseMetaCache implements BaseDialogLayer.ButtonClickListener {

    public final PicPickUpPresenter presenter;

    public final long uploadTime;

    public BaseMetaCache(PicPickUpPresenter presenter, long uploadTime) {
        this.presenter = presenter;
        this.uploadTime = uploadTime;
    }

    @Override
    public boolean onButtonClick(BaseDialogLayer dialog, int buttonId) {
        return PicPickUpPresenter.onSuccessDialogClick(presenter, uploadTime, dialog, buttonId);
    }
}
