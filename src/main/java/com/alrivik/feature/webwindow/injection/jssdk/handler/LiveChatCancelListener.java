/*
 * On a dialog click, only the yes button dispatches recorder state -2 for the stored feed id
 * through AiLiveChatDispatcher; any other button does nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.DialogInterface;

import com.alrivik.feature.livechat.AiLiveChatDispatcher;
import com.alrivik.ui.prodialog.ProDialog3;

public final class LiveChatCancelListener implements DialogInterface.OnClickListener {

    /**
     * Id passed to dispatchRecorderStateById to choose which feed's recorder receives the state.
     */
    private final int feedId;

    public LiveChatCancelListener(int feedId) {
        this.feedId = feedId;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        if (which == ProDialog3.ID_BUTTON_YES) {
            AiLiveChatDispatcher.getInstance().dispatchRecorderStateById(feedId, -2);
        }
    }
}
