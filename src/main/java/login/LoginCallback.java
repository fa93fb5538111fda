package login;

/** Hears whether a login succeeded. */
public interface LoginCallback {
    void onSuccess();

    void onFail();
}
