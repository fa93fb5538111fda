/*
 * Stand-in for the push SDK's client settings (com.taobao.accs.client), which no public registry
 * serves. No push account is configured here: security type 0 and no auth code.
 */
package com.taobao.accs.client;

public final class AdapterGlobalClientInfo {

    /** 2 when messages are signed with the security guard; 0 (plain) without a push SDK. */
    public static int mSecurityType;

    /** The security guard's auth code; unset without a push SDK. */
    public static String mAuthCode;

    private AdapterGlobalClientInfo() {
    }
}
