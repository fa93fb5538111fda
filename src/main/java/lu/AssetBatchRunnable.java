package lu;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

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
    /** Tells of each login state change taken by setLoginState (no value before the first). */
    private final MutableLiveData<CameraAccountManager.LoginState> loginStateLiveData = new MutableLiveData<>();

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
        if (old != state) {
            loginStateLiveData.postValue(state);
        }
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

    public LiveData<CameraAccountManager.LoginState> loginStateLiveData() {
        return loginStateLiveData;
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
