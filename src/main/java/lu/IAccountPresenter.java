package lu;

import com.alrivik.feature.account.CameraAccountManager;

import account.AccountInfo;

/** The camera home page's view of the signed-in account: its login state and profile. */
public interface IAccountPresenter {

    CameraAccountManager.LoginState getLoginState();

    /** The last profile fetched for the signed-in user; null when signed out or not yet fetched. */
    AccountInfo getAccountInfo();
}
