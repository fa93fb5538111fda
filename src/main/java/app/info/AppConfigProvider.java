package app.info;

/**
 * Supplies the account's user id, request signatures and login state from one source.
 */
public interface AppConfigProvider {
    String getUserId();
    String getSign(String key);
    boolean isLogin();
    String getKpsWg();
}
