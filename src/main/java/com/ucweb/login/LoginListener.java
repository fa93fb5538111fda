package com.ucweb.login;

import com.ali.user.open.session.Session;

import java.util.Map;

/**
 * Told how a third-party sign-in or bind goes. Several callbacks are known under more than one
 * name; each other name is a default method that hands on to the next, ending at the base one
 * (for example onNotLoggedIn, then onNoLogin, then noLogin). The sign-in service calls the outer
 * name, so an override at any step is reached, and calling super goes on down the chain.
 *
 * @param <T> the event that describes a bind conflict
 */
public interface LoginListener<T> {
    /** The user is not signed in to the platform. */
    void noLogin(LoginPlatform platform);

    default void onNoLogin(LoginPlatform platform) {
        noLogin(platform);
    }

    default void onNotLoggedIn(LoginPlatform platform) {
        onNoLogin(platform);
    }

    /** The account is not bound to the platform. */
    void noBind(LoginPlatform platform);

    default void onNoBind(LoginPlatform platform) {
        noBind(platform);
    }

    default void onNotBound(LoginPlatform platform) {
        onNoBind(platform);
    }

    /** The platform account is bound to another account; true when this listener dealt with it. */
    boolean dispatchHasBindFail(T event);

    default boolean handleBindConflict(T event) {
        return dispatchHasBindFail(event);
    }

    void onBindSuccess();

    /** A bind finished. */
    default void onComplete() {
        onBindSuccess();
    }

    void onLoginSuccess();

    /** Signed in, with the platform session. */
    void onSuccessSession(String site, Session session, String message, Map params);

    default void onLoginSuccess(String site, Session session, String message, Map params) {
        onSuccessSession(site, session, message, params);
    }

    void onLoginCancel(int code, String msg);

    default void onCancel(int code, String msg) {
        onLoginCancel(code, msg);
    }

    void onFail(String site, int code, String msg);

    void onGetUserTokenSuccess(String token);

    void onGetUserTokenFailure(int code, String msg);
}
