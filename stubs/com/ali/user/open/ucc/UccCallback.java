// Stand-in for the account sign-in SDK (com.ali.user.open), which no public registry serves. Without
// the SDK no third-party sign-in session exists: services answer that nobody is signed in.
package com.ali.user.open.ucc;

import java.util.Map;

/** The outcome of a sign-in or binding with a site. */
public interface UccCallback {

    void onSuccess(String site, Map map);

    void onFail(String site, int code, String message);
}
