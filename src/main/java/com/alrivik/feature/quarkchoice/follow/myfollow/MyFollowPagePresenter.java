package com.alrivik.feature.quarkchoice.follow.myfollow;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.alrivik.feature.quarkchoice.util.Util;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import account.AccountItemBean;
import followaccount.AccountExitAction;
import followed.FollowedCardData;
import messaging.MessageBus;

/**
 * Feeds the my-follow page from the shared follow list and handles its row actions.
 */
public class MyFollowPagePresenter {

    private final MyFollowPage page;

    public MyFollowPagePresenter(Context context, MyFollowPage page) {
        this.page = page;
    }

    /** Loads the follow list into the page; the callback, when given, hears the load's result. */
    public void loadData(@Nullable MyFollowModel.FollowLoadCallback callback) {
        MyFollowModel.getInstance().load((response, state) -> {
            FollowedCardData data = response.getData();
            List<AccountItemBean> accounts = data != null ? new ArrayList<>(data.getAccountList()) : new ArrayList<>();
            page.showAccounts(accounts);
            if (callback != null) {
                callback.onLoaded(response, state);
            }
        });
    }

    public void refresh() {
        loadData(null);
    }

    /** Opens the account's page in the browser. */
    void openAccount(AccountItemBean item) {
        if (item == null) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.url = Util.buildQuarkUrl(item.getAccountId());
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /** Unfollows the account and shows the list without it. */
    void unfollow(AccountItemBean item) {
        if (item == null) {
            return;
        }
        AccountExitAction.unfollow(item.getAccountId());
        refresh();
    }
}
