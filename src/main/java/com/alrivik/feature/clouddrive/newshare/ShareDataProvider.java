/*
 * Function that returns CloudShareSendAsFileHelper.isRestoreBrowsing's result on each call.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.jvm.functions.Function0;

public final class ShareDataProvider implements Function0 {

    @Override
    public final Object invoke() {
        return CloudShareSendAsFileHelper.isRestoreBrowsing();
    }
}
