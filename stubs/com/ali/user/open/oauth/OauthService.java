// Stand-in for the account sign-in SDK (com.ali.user.open), which no public registry serves. Without
// the SDK no third-party sign-in session exists: services answer that nobody is signed in.
package com.ali.user.open.oauth;

/** Third-party authorization of the SDK. */
public class OauthService {

    /** Whether the url is the site's sign-in page; the stand-in knows no sign-in pages. */
    public boolean isLoginUrl(String site, String url) {
        return false;
    }
}
