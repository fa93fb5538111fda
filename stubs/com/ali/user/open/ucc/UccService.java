// Stand-in for the account sign-in SDK (com.ali.user.open), which no public registry serves. Without
// the SDK no third-party sign-in session exists: services answer that nobody is signed in.
package com.ali.user.open.ucc;

import android.app.Activity;

/** Account binding and sign-in of the SDK. */
public class UccService {

    /** Signs out of the site; with no session held there is nothing to end. */
    public void logout(Activity activity, String site) {
    }
}
