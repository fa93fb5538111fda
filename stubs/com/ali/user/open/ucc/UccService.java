// Stand-in for the account sign-in SDK (com.ali.user.open), which no public registry serves. Without
// the SDK no third-party sign-in session exists: services answer that nobody is signed in.
package com.ali.user.open.ucc;

import android.app.Activity;

/** Account binding and sign-in of the SDK. */
public class UccService {

    /** The sign-in service is not part of this build. */
    public static final int CODE_UNAVAILABLE = -1;

    /** Signs out of the site; with no session held there is nothing to end. */
    public void logout(Activity activity, String site) {
    }

    /** Signs in to the site to bind it; without the SDK this always fails. */
    public void bind(Activity activity, String site, UccCallback callback) {
        if (callback != null) {
            callback.onFail(site, CODE_UNAVAILABLE, "sign-in service unavailable");
        }
    }
}
