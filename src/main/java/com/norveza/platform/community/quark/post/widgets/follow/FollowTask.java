/*
 * Runnable that sends the follow request for one user synchronously. It then posts a follow-up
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

class FollowTask implements Runnable {

    final FollowPresenter presenter;
    final String userId;
    final String quarkId;
    final int followType;
    final FollowCallback callback;

    FollowTask(FollowPresenter presenter, String userId, String quarkId, int followType, FollowCallback callback) {
        this.presenter = presenter;
        this.userId = userId;
        this.quarkId = quarkId;
        this.followType = followType;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Throws NullPointerException if the presenter or its followService is null, before any
        // request is made.
        presenter.followService.getClass();
        String url = NetInterfaceUtil.getAddressByPathNew("/interact/follow/establish");
        int state = NetworkUtils.state;
        HttpRequest2<ApiRequest> request = new ApiRequest(url);
        request.addParam("followingUserId", this.userId);
        request.addParam("followingQuarkId", quarkId);
        // A blocking call, so this task must not run on a thread that cannot wait on network I/O.
        HttpResult result = request.execute(Object.class);

        // Both the HTTP status and the response code must report success; either failing counts as
        // a failure.
        boolean success = result.isSuccessStatus() && result.isSuccessCode();
        // The result handling is reposted as a separate step after the request returns.
        ServiceLocator.getService(LegacyRunnableService.class).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    FollowPresenter.showToast5(presenter, "关注成功");
                    // Traced values: followType 2 becomes 3, and any other value, e.g. 0, becomes
                    // 1.
                    int followStatus = followType == 2 ? 3 : 1;
                    // The same status goes to the comment component and to the JS event, keeping
                    // both views consistent.
                    ComponentLocator.getComponent(CommentActionListener.class).updateFollowStatus(userId, quarkId, followStatus);
                    FollowPresenter.dispatchFollowStatusChange(presenter, userId, quarkId, followStatus);
                } else {
                    FollowPresenter.showToast5(presenter, "关注失败，请重试");
                }
                if (callback != null) {
                    // Called on both paths after the toast, with the same success flag.
                    callback.onFollowResult(success);
                }
            }
        });
    }
}
