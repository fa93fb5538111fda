package com.alrivik.feature.clouddrive.newshare;

import callback.ResultCallback;

import com.bririlin.kmp.base.kmp_base.AppContextProvider;

import kotlin.Unit;

import kotlinx.coroutines.BuildersKt;

/**
 * obj must be a non-null Boolean.
 */
public final class UpdateConversationListCallback implements ResultCallback {
    public final ShareLinkDialog dialog;

    public UpdateConversationListCallback(ShareLinkDialog shareLinkDialog) {
        this.dialog = shareLinkDialog;
    }

    @Override
    public final Object invoke(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            int zeroValue = ShareLinkDialog.ZERO_VALUE;
            // Only on true, passes a new CloudShareGenUrlDialog$updateConversationList$1 for this
            // dialog, with the app scope, to BuildersKt.launch. False does nothing.
            BuildersKt.launch(AppContextProvider.getScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CloudShareGenUrlDialog$updateConversationList$1(this.dialog, null));
        }

        return Unit.INSTANCE;
    }
}
