package com.alrivik.feature.clouddrive.newshare;

import callback.ResultCallback;

import sharelink.ShareLinkInfo;

import kotlin.Unit;

/**
 * Reduces a ShareLinkInfo to its joined flag. A null info is passed on as false.
 */
public final class ChainedResultCallback implements ResultCallback {
    public final ResultCallback callback;

    public ChainedResultCallback(ResultCallback function1) {
        this.callback = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        ShareLinkInfo shareLinkInfo = (ShareLinkInfo) obj;
        Boolean bool = shareLinkInfo != null && shareLinkInfo.isJoined();
        // The wrapped callback's return value is discarded.
        this.callback.invoke(bool);
        return Unit.INSTANCE;
    }
}
