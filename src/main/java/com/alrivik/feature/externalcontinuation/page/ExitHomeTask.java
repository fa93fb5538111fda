/*
 * Runnable that first closes the presenter's window and then sends the GO_HOME message through
 * MessageCenter, with zero arguments and no payload.
 */
package com.alrivik.feature.externalcontinuation.page;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

public final class ExitHomeTask implements Runnable {
    public final ExternalContinuationPresenter presenter;

    public ExitHomeTask(ExternalContinuationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.closeWindow();
        MessageCenter.getInstance().sendMessage(MessageDef.GO_HOME, 0, 0, null);
    }
}
