package com.alrivik.feature.video;

import android.content.DialogInterface;

import com.alrivik.feature.clouddrive.member.MemberModel;

/**
 * The HD purchase panel (shown at the trial's end) was closed. Only a user who is SVIP by now
 * gets the HD resolution saved at the trial's end back; anyone else plays on at the resolution
 * the trial fell back to.
 */
public final class PurchasePanelCallback implements DialogInterface.OnDismissListener {
    public final ShellVideoViewPresenter presenter;

    public PurchasePanelCallback(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ShellVideoViewPresenter presenter = this.presenter;
        if (presenter.player == null) {
            return;
        }
        if (MemberModel.getInstance().isSvip()) {
            ShellVideoViewPresenter.restoreSavedResolution(presenter);
        } else if (!presenter.player.isPlaying()) {
            presenter.player.start();
        }
    }
}
