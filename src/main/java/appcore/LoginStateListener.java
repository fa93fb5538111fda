package appcore;

/** Told about the steps of an account login and about changes of the signed-in account. */
public interface LoginStateListener {

    void onLoginStart();

    void onLoginSuccess();

    void onLoginDismiss();

    void onLoginCancel();

    void onAuthSuccess();

    void onAccountChanged();

    void onUserInfoUpdated();
}
