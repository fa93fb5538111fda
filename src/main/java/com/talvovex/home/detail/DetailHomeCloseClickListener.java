/*
 * Debounced click handler that logs a return click for the current card. It then sends the AI
 * studio home close message with arguments 1 and 0, plus the ASHomeWindow that
 * IntentUtils.findParentOfType finds from the container.
 */
package com.talvovex.home.detail;

import android.view.View;

import com.talvovex.home.ASHomeWindow;
import com.ucweb.common.util.msg.MessageDef;

import app.ui.view.DebouncedClickListener;
import app.util.IntentUtils;
import messaging.MessageBus;

public class DetailHomeCloseClickListener extends DebouncedClickListener {
    final ASDetailContainer container;

    DetailHomeCloseClickListener(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    public void onDebouncedClick(View view) {
        TemplateDetailStats.returnClick(ASDetailContainer.peekConfig(container), container.getCurrentCardData());
        MessageBus.getInstance().sendMessageWithArgs(MessageDef.MSG_AI_STUDIO_HOME_WINDOW_CLOSE, 1, 0, IntentUtils.findParentOfType(container, ASHomeWindow.class));
    }
}
