package app.bridge.js;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the host user token that NovelFrameworkInit.TokenProvider hands to the novel SDK. The tree
 * names no source the token is fetched from, so it stays empty until set.
 */
public final class TokenStore {

    private static final TokenStore INSTANCE = new TokenStore();

    private volatile String token = "";

    private TokenStore() {
    }

    /** The one store; the context is not needed to reach it. */
    @NonNull
    public static TokenStore get(@Nullable Context context) {
        return INSTANCE;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    /** A null token is kept as empty. */
    public void setToken(@Nullable String token) {
        this.token = token == null ? "" : token;
    }
}
