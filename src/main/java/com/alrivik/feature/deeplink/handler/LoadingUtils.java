package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

/**
 * Hears, once the member panel has closed, whether the user is a member now: a member goes on with
 * the conversion, anyone else takes the non-member path.
 */
class LoadingUtils implements ValueCallback<Boolean> {

    private final Runnable afterIsMember;
    private final Runnable afterNotMember;

    LoadingUtils(Runnable afterIsMember, Runnable afterNotMember) {
        this.afterIsMember = afterIsMember;
        this.afterNotMember = afterNotMember;
    }

    @Override
    public void onReceiveValue(Boolean isMember) {
        if (Boolean.TRUE.equals(isMember)) {
            afterIsMember.run();
        } else {
            afterNotMember.run();
        }
    }
}
