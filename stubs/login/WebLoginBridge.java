/*
 * Stand-in for the account SDK's authorized-login bridge (a sign-in service that no public
 * registry serves). This build has no sign-in service to ask, so the check always answers null:
 * authorized login is not available.
 */
package login;

import android.content.Context;
import android.webkit.ValueCallback;

public final class WebLoginBridge {

    private WebLoginBridge() {
    }

    /** Asks whether authorized login works; the callback hears the query result (null: it does not). */
    public static void checkLoginState(Context context, ValueCallback<String> callback) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }
}
