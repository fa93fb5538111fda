package com.alrivik.feature.quarkchoice.follow.recommendfollow;

import android.content.Context;

import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.alrivik.feature.quarkchoice.util.Util;

import java.util.ArrayList;
import java.util.List;

import account.AccountItemBean;

/**
 * Feeds the recommend page. The tree names no recommendation service, so the recommended accounts
 * start empty; their follow state is taken from the shared follow list on every refresh, and a
 * follow toggled here goes to the listener, which updates that list.
 */
public class RecommendFollowPagePresenter {

    public interface FollowChangeListener {
        void onFollowChanged(AccountItemBean item);
    }

    private final RecommendFollowPage page;
    private final List<AccountItemBean> recommendations = new ArrayList<>();
    private FollowChangeListener followChangeListener;

    public RecommendFollowPagePresenter(Context context, RecommendFollowPage page) {
        this.page = page;
        refresh();
    }

    public void setFollowChangeListener(FollowChangeListener listener) {
        this.followChangeListener = listener;
    }

    /** Shows the recommendations with their current follow state. */
    public void refresh() {
        MyFollowModel model = MyFollowModel.getInstance();
        if (model.getData() == null) {
            model.load(null);
        }
        for (AccountItemBean item : recommendations) {
            item.setFollowed(model.isFollowed(item.getAccountId()));
        }
        page.showAccounts(new ArrayList<>(recommendations));
    }

    /** Follows an unfollowed account or unfollows a followed one. */
    void toggleFollow(AccountItemBean item) {
        if (item == null) {
            return;
        }
        item.setFollowed(!item.isFollowed());
        Util.sendWeexFollowMessage(item.getAccountId(), item.isFollowed());
        if (followChangeListener != null) {
            followChangeListener.onFollowChanged(item);
        } else {
            MyFollowModel.getInstance().updateFollow(item);
            refresh();
        }
    }
}
