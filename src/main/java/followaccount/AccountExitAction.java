package followaccount;

import android.text.TextUtils;

import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.alrivik.feature.quarkchoice.util.Util;

import account.AccountItemBean;

/**
 * Follows and unfollows a content account by its id: the shared follow list is changed and the
 * choice pages are told of the new state. Following an account already followed keeps its stored
 * details.
 */
public final class AccountExitAction {

    private AccountExitAction() {
    }

    public static void follow(String accountId) {
        change(accountId, true);
    }

    public static void unfollow(String accountId) {
        change(accountId, false);
    }

    private static void change(String accountId, boolean follow) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        MyFollowModel model = MyFollowModel.getInstance();
        if (model.getData() == null) {
            model.load(null);
        }
        if (model.isFollowed(accountId) != follow) {
            AccountItemBean item = new AccountItemBean();
            item.setAccountId(accountId);
            item.setFollowed(follow);
            model.updateFollow(item);
        }
        Util.sendWeexFollowMessage(accountId, follow);
    }
}
