/*
 * Turns a share-link result into a boolean for the wrapped function.
 */
package com.alrivik.feature.clouddrive.newshare;

import sharelink.ShareLinkInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ChainedResultCallback implements Function1 {
    public final Function1 callback;

    public ChainedResultCallback(Function1 function1) {
        this.callback = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        ShareLinkInfo shareLinkInfo = (ShareLinkInfo) obj;
        // A null result maps to false instead of being passed on, so the wrapped function only
        // ever gets true or false.
        Boolean bool = shareLinkInfo != null && shareLinkInfo.isJoined();
        this.callback.invoke(bool);
        return Unit.INSTANCE;
    }
}
