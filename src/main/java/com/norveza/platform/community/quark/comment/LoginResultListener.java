/*
 * Turns a login result into the next publish step: code -3 continues through
 * CommentPublisher.onLoginReady, and any other code cancels.
 */
package com.norveza.platform.community.quark.comment;

import com.norveza.platform.framework.api.AccountManagerApi;

final class LoginResultListener implements AccountManagerApi.ResultCallback {
    final CommentPublisher owner;

    LoginResultListener(CommentPublisher commentPublisher) {
        owner = commentPublisher;
    }

    @Override
    public final void onResult(int i) {
        if (i == -3) {
            CommentPublisher.onLoginReady(owner);
        } else {
            CommentActionCallback listener = owner.getListener();
            // If the publisher has no listener, the cancel is not reported anywhere.
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
