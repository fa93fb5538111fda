/*
 * Works like AccountSigner but reads the current account from the AccountManager singleton on
 * every call. It takes the token and user id from the account info and the app id from the
 * manager, then delegates.
 */
package app.pay.bridge;

import app.net.api.TextProvider;
import com.alrivik.feature.account.AccountManager;
import account.AccountInfo;

public class LoggedInAccountSigner implements TextProvider {

	@Override
	public String getText(String url) {
		AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
		// With no account info or no active login, both methods return an empty string instead of
		// calling the manager, so callers get "" rather than null.
		if (accountInfo == null || !AccountManager.getInstance().isLoggedIn()) {
			return "";
		}
		String appId = AccountManager.getInstance().getAppId();
		String token = accountInfo.getToken();
		String userId = accountInfo.getUserId();
		return AccountManager.getInstance().getUrlText(url, appId, userId, token);
	}

	@Override
	public String getDefaultText() {
		AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
		if (accountInfo == null || !AccountManager.getInstance().isLoggedIn()) {
			return "";
		}
		String appId = AccountManager.getInstance().getAppId();
		String token = accountInfo.getToken();
		String userId = accountInfo.getUserId();
		return AccountManager.getInstance().getDefaultText(appId, userId, token);
	}

}
