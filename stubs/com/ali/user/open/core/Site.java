// Stand-in for the account sign-in SDK (com.ali.user.open), which no public registry serves. Without
// the SDK no third-party sign-in session exists: services answer that nobody is signed in.
package com.ali.user.open.core;

/** The sign-in sites (taobao, alipay, ...). */
public final class Site {

    private Site() {
    }

    /** The tag of the network-gateway instance that carries a site's session. */
    public static String getMtopInstanceTag(String site) {
        return "INNER".equals(site) || site == null ? "INNER" : site;
    }
}
