// Stand-in for the account sign-in SDK (com.ali.user.open), which no public registry serves. Without
// the SDK no third-party sign-in session exists: services answer that nobody is signed in.
package com.ali.user.open.core;

import com.ali.user.open.oauth.OauthService;
import com.ali.user.open.ucc.UccService;

public final class AliMemberSDK {

    private static final UccService UCC = new UccService();
    private static final OauthService OAUTH = new OauthService();

    private AliMemberSDK() {
    }

    /** The SDK's service of this type, or null for a type it does not offer. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == UccService.class) {
            return (T) UCC;
        }
        if (type == OauthService.class) {
            return (T) OAUTH;
        }
        return null;
    }
}
