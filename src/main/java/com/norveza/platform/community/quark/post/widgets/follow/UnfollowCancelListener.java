/*
 * Dialog button handler that dismisses the unfollow confirmation and reports false to the
 * callback.
 */
package com.norveza.platform.community.quark.post.widgets.follow;

import android.content.DialogInterface;

import social.FollowCallback;

class UnfollowCancelListener implements DialogInterface.OnClickListener {

    final FollowCallback callback;

    UnfollowCancelListener(FollowPresenter presenter, FollowCallback permissionCallback) {
        // Only the callback is kept from the constructor arguments.
        callback = permissionCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismissal happens before the callback, so the callback runs with the dialog already
        // closing.
        dialogInterface.dismiss();
        if (callback != null) callback.onFollowResult(false);
    }
}
