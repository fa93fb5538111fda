package lu;

import androidx.lifecycle.Lifecycle;

import com.alrivik.feature.account.CameraAccountManager;

import account.AccountInfo;

/**
 * The camera home page's account presenter. The page tells it of login, logout and profile
 * changes; it keeps the login state and fetches the profile again once signed in. A fetch that
 * answers after the bound lifecycle was destroyed is dropped.
 */
public class AssetBatchRunnable implements IAccountPresenter {

    private CameraAccountManager.LoginState loginState;
    private AccountInfo accountInfo;
    private Lifecycle lifecycle;

    public AssetBatchRunnable() {
        loginState = CameraAccountManager.getInstance().getLoginState();
        if (loginState == CameraAccountManager.LoginState.LOGGED) {
            accountInfo = CameraAccountManager.getInstance().getAccountInfo();
        }
    }

    public void bindLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /** Takes the new state; signing in fetches the profile, signing out forgets it. */
    public void setLoginState(CameraAccountManager.LoginState state) {
        CameraAccountManager.LoginState old = loginState;
        loginState = state;
        if (state == CameraAccountManager.LoginState.LOGGED) {
            if (old != CameraAccountManager.LoginState.LOGGED || accountInfo == null) {
                refreshProfile();
            }
        } else {
            accountInfo = null;
        }
    }

    /** Fetches the signed-in user's profile again (after a nickname or avatar change). */
    public void refreshProfile() {
        if (loginState != CameraAccountManager.LoginState.LOGGED) {
            return;
        }
        CameraAccountManager.getInstance().fetchAccountInfo(info -> {
            if (isDestroyed() || loginState != CameraAccountManager.LoginState.LOGGED) {
                return;
            }
            if (info != null) {
                accountInfo = info;
            }
        });
    }

    private boolean isDestroyed() {
        return lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED;
    }

    @Override
    public CameraAccountManager.LoginState getLoginState() {
        return loginState;
    }

    @Override
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }
}
