/*
 * Confirm-button handler of the unfollow dialog that queues an UnfollowTask carrying the target
 * ids, current follow type and callback.
 */
package com.norveza.platform.community.quark.post.widgets.follow;

import android.content.DialogInterface;

import app.service.api.LegacyRunnableService;

import social.FollowCallback;

import locator.ServiceLocator;

class UnfollowConfirmListener implements DialogInterface.OnClickListener {

    final FollowPresenter presenter;
    final String userId;
    final String quarkId;
    final int followType;
    final FollowCallback callback;

    UnfollowConfirmListener(FollowPresenter presenter2, String str, String str2, int i, FollowCallback permissionCallback) {
        presenter = presenter2;
        userId = str;
        quarkId = str2;
        followType = i;
        callback = permissionCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FollowPresenter followPresenter = presenter;
        // Throws NullPointerException before queuing if no presenter was supplied.
        followPresenter.getClass();
        // UnfollowTask takes followType before quarkId, the reverse of this class's constructor
        // order.
        ServiceLocator.getService(LegacyRunnableService.class).postDelayed(new UnfollowTask(followPresenter, userId, followType, quarkId, callback));
    }
}
