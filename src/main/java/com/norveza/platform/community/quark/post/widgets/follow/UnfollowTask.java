/*
 * Runnable that sends the unfollow request for one user synchronously. It then posts a follow-up
 * step through LegacyRunnableService. That step shows a toast, updates the comment list's follow
 * status, broadcasts it and tells the callback.
 */
package com.norveza.platform.community.quark.post.widgets.follow;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import app.service.api.LegacyRunnableService;

import component.ComponentLocator;

import locator.ServiceLocator;

import api.ApiRequest;

import comment.CommentActionListener;
import social.FollowCallback;

import network.NetworkUtils;

class UnfollowTask implements Runnable {

    final FollowPresenter presenter;
    final String userId;
    final int followType;
    final String quarkId;
    final FollowCallback callback;

    UnfollowTask(FollowPresenter presenter, String userId, int followType, String quarkId, FollowCallback callback) {
        this.presenter = presenter;
        this.userId = userId;
        this.followType = followType;
        this.quarkId = quarkId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Throws NullPointerException if the presenter or its followService is null.
        presenter.followService.getClass();
        String url = NetInterfaceUtil.getAddressByPathNew("/interact/follow/cancel");
        int state = NetworkUtils.state;
        HttpRequest2<ApiRequest> request = new ApiRequest(url);
        // Only the user id is sent; quarkId is used only in the local status updates afterwards.
        request.addParam("followingUserId", this.userId);
        HttpResult result = request.execute(Object.class);

        // Both the HTTP status and the response code must report success.
        boolean success = result.isSuccessStatus() && result.isSuccessCode();
        ServiceLocator.getService(LegacyRunnableService.class).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    FollowPresenter.showToast5(presenter, "取消关注成功");
                    // Traced values: followType 3 becomes 2, and any other value, e.g. 1, becomes
                    // 0.
                    int newFollowType = followType == 3 ? 2 : 0;
                    ComponentLocator.getComponent(CommentActionListener.class).updateFollowStatus(userId, quarkId, newFollowType);
                    // The same value is used for the comment component and the broadcast event.
                    FollowPresenter.dispatchFollowStatusChange(presenter, userId, quarkId, newFollowType);
                } else {
                    FollowPresenter.showToast5(presenter, "取消关注失败，请重试");
                }
                if (callback != null) {
                    // Called on both paths after the toast, with the same success flag.
                    callback.onFollowResult(success);
                }
            }
        });
    }
}
