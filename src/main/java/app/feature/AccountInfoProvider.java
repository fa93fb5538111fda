/*
 * Supplies the novel module's home provider with the signed-in user's uid and a token for a given
 * scope, reading both from the AccountManager singleton. When no one is logged in, both getters
 * return an empty string without calling the manager.
 */
package app.feature;

import com.alrivik.feature.account.AccountManager;

import novel.NovelHomeProvider;

public class AccountInfoProvider implements NovelHomeProvider {

    @Override
    public String getUserId() {
        if (!isLoggedIn()) return "";
        AccountManager accountManager = AccountManager.getInstance();
        String uid = accountManager.getUid();
        return uid;
    }

    @Override
    public String getToken(final String scope) {
        if (!isLoggedIn()) return "";
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken(scope);
        return token;
    }

    @Override
    public boolean isLoggedIn() {
        AccountManager accountManager = AccountManager.getInstance();
        return accountManager.isLogin();
    }
}
