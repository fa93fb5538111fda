/*
 * Builds the notice in its constructor as three rows added in order on the base dialog: a title, a
 * message assembled from the account manager, and a confirm button.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import account.AccountInfo;

/**
 * The account information notice of the account-safety page: the logged-in account's name and
 * uid, closed with its single button.
 */
public class AccountInfoDialog extends BaseProDialog {

    public AccountInfoDialog(Context context) {
        super(context);
        addNewRow().addTitle(ResourceUtil.getString(R.string.account_info_dialog_title));
        AccountInfo info = AccountManager.getInstance().getAccountInfo();
        String name = null;
        if (info != null) {
            // The nickname is preferred and an empty one falls back to the account name; with no
            // account info the name stays null.
            name = TextUtils.isEmpty(info.getNickName()) ? info.getAccountName() : info.getNickName();
        }
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            message.append(name).append('\n');
        }
        // Without a usable name the message is only this line, e.g. "UID: 123", and the uid is
        // read even when the account info is null.
        message.append("UID: ").append(AccountManager.getInstance().getUid());
        addNewRow().addMessage(message);
        addNewRow().addYesButton();
    }
}
