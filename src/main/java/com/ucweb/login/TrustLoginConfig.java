package com.ucweb.login;

import com.ali.user.open.ucc.UccDataProvider;

/** What a trust login needs from the app: its sign-in and bind state and its token source. */
public interface TrustLoginConfig {
    /** Supplies the app's user token to the platform SDK, reporting to the listener. */
    UccDataProvider createDataProvider(LoginListener loginListener);

    /** "1" when the platform may show its own UI during the login, "0" otherwise. */
    String getNeedUiParam();

    boolean isBound(LoginPlatform platform);

    boolean isLoggedIn(LoginPlatform platform);
}
