/*
 * Stand-in for the channel SDK (com.uc.channelsdk), an attribution and deep-link service that no
 * public registry serves. Links are parsed locally; nothing is sent anywhere.
 */
package com.uc.channelsdk.activation.business;

import com.uc.channelsdk.activation.export.CommonReferrerInfo;

/** Keeps what is known about how the app was opened. */
public class ActivationContextManager {
    private static final ActivationContextManager sInstance = new ActivationContextManager();

    private final CommonReferrerInfo commonReferrerInfo = new CommonReferrerInfo();

    public static ActivationContextManager getInstance() {
        return sInstance;
    }

    public CommonReferrerInfo getCommonReferrerInfo() {
        return commonReferrerInfo;
    }
}
