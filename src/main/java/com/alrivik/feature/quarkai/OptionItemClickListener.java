/*
 * Sends a tap on a CMS option card one of two ways. It either loads the card's page through the
 * message center or raises the authorize request on the window's view model.
 */
package com.alrivik.feature.quarkai;

import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.quarkai.model.QuarkAiListCmsData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import message.MessageCenter;

/**
 * An option card: opens the card's deeplink and then closes the home window. A card without a
 * deeplink opens the input panel instead.
 */
final class OptionItemClickListener implements View.OnClickListener {
    private final QuarkAiHomeWindow window;
    private final QuarkAiListCmsData data;

    OptionItemClickListener(QuarkAiHomeWindow window, QuarkAiListCmsData data) {
        this.window = window;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // A null card, or a deeplink that is null or "", sets the authorize status to true. The
        // status observer then starts the authorize flow.
        if (data == null || TextUtils.isEmpty(data.deeplink)) {
            QuarkAiHomeWindow.getState(window).getAuthorizeStatus().setValue(true);
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.url = data.deeplink;
        // Sent synchronously, so the url load is handed over before the close is queued on the UI
        // thread.
        MessageCenter.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, params);
        ThreadManager.post(ThreadManager.THREAD_UI, new CloseQuarkAiHomeRunnable());
    }
}
