/*
 * Forwards each text request to the AccountManager singleton with the app id, user id and token
 * given to the constructor. These values never change after construction, so every call uses the
 * same credentials.
 */
package app.pay.bridge;

import androidx.annotation.NonNull;

import app.net.api.TextProvider;
import com.alrivik.feature.account.AccountManager;

public class AccountSigner implements TextProvider {

	private String userId;
	private String token;
	private String appId;

	public AccountSigner(@NonNull String appId, @NonNull String aid, String token) {
		this.appId = appId;
		this.userId = aid;
		this.token = token;
	}

	@Override
	public String getText(String url) {
		return AccountManager.getInstance().getUrlText(url, appId, userId, token);
	}

	@Override
	public String getDefaultText() {
		return AccountManager.getInstance().getDefaultText(appId, userId, token);
	}

}
