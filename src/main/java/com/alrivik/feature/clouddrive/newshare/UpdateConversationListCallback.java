package com.alrivik.feature.clouddrive.newshare;

import functional.Callback2;

import kotlin.Unit;

/**
 * obj must be a non-null Boolean.
 */
public final class UpdateConversationListCallback implements Callback2<Boolean, Unit> {
    public final CloudShareGenUrlDialog dialog;

    public UpdateConversationListCallback(CloudShareGenUrlDialog shareLinkDialog) {
        this.dialog = shareLinkDialog;
    }

    @Override
    public final Unit invoke(Boolean obj) {
        if (((Boolean) obj).booleanValue()) {
            // Only on true, the dialog refetches its groups on the app scope. False does nothing.
            this.dialog.updateConversationList();
        }

        return Unit.INSTANCE;
    }
}
