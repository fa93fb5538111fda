// Stand-in for the account sign-in SDK (com.ali.user.open), which no public registry serves. Without
// the SDK no third-party sign-in session exists: services answer that nobody is signed in.
package com.ali.user.open.ucc;

import com.ali.user.open.core.callback.MemberCallback;

/** What the SDK asks of the app during a binding sign-in: the app's own user token. */
public interface UccDataProvider {

    void getUserToken(String site, MemberCallback<String> callback);
}
