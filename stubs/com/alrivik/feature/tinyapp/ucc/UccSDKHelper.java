/*
 * Stand-in for the set-up of the Taobao/Alipay unified sign-in SDK (UCC, com.ali.user.open), which
 * no public registry serves. The stand-in SDK (AliMemberSDK) has no server and no keys to load:
 * its services are ready as they are and answer that nobody is signed in, so there is nothing to
 * start here.
 */
package com.alrivik.feature.tinyapp.ucc;

public final class UccSDKHelper {

    private UccSDKHelper() {
    }

    public static void init() {
        // Nothing to set up: see the note at the top.
    }
}
