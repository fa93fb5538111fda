package com.alrivik.feature.video;

import android.content.DialogInterface;

import com.alrivik.feature.clouddrive.member.MemberModel;

/**
 * The callback a non-member's {@link SaveToPurchaseTask} hands to the purchase panel: when the
 * panel closes, the action runs only if the user has become a member meanwhile.
 */
public final class AlbumShareCallbackWrapper implements DialogInterface.OnDismissListener {
    public final BaseVideoViewPresenter presenter;
    public final Runnable callback;

    public AlbumShareCallbackWrapper(BaseVideoViewPresenter presenter, Runnable callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null && MemberModel.getInstance().isMember()) {
            callback.run();
        }
    }
}
