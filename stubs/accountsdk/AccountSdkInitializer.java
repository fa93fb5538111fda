/*
 * Stand-in for the account SDK's start-up, part of a sign-in service that no public registry
 * serves. It registers the account API with AccountServiceManager. This build has no account
 * server: every request ends in a failure callback with status -1, so nobody gets signed in.
 */
package accountsdk;

import android.content.Context;

import com.uc.base.account.service.account.AccountServiceManager;
import com.uc.base.account.service.account.login.RequestCallback;
import com.uc.base.account.service.account.net.UCAccountResponse;

import accountapi.AccountApi;

public final class AccountSdkInitializer {
    private static final String UNAVAILABLE = "account service unavailable";

    private AccountSdkInitializer() {
    }

    public static synchronized void init(Context context) {
        if (AccountServiceManager.getInstance().getAccountService() != null) {
            return;
        }
        AccountServiceManager.getInstance().setAccountService(new AccountApi() {
            @Override
            public void requestSmsCode(String mobile, RequestCallback callback) {
                if (callback != null) {
                    callback.onFailure(UCAccountResponse.unavailable(UNAVAILABLE));
                }
            }
        });
    }
}
