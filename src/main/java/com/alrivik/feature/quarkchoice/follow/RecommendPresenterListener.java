/*
 * Forwards follow changes reported by the recommend presenter to FollowController, which updates
 * the shared model and refreshes the current page.
 */
package com.alrivik.feature.quarkchoice.follow;

import com.alrivik.feature.quarkchoice.follow.recommendfollow.RecommendFollowPagePresenter;
import account.AccountItemBean;

class RecommendPresenterListener implements RecommendFollowPagePresenter.FollowChangeListener {

    final FollowController controller;

    RecommendPresenterListener(FollowController controller) {
        this.controller = controller;
    }


    @Override
    public void onFollowChanged(AccountItemBean item) {
        controller.onFollowChanged(item);
    }
}
