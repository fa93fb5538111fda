package account.bindconflict2;

import android.webkit.ValueCallback;

import account.AccountInfo;

/**
 * Hands the profile that the bind-conflict dialog asked for back to it.
 */
class AccountLoadCallback implements ValueCallback<AccountInfo> {
    final BindConflictDialog owner;

    AccountLoadCallback(BindConflictDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(AccountInfo accountInfo) {
        BindConflictDialog.onAccountInfoLoaded(this.owner, accountInfo);
    }
}
