/*
 * Posts the novel base-init check message on the shared message bus when run.
 */
package app.novel.bridge;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class BaseInitCheckTask implements Runnable {
    @Override
    public final void run() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_NOVEL_CHECK_BASE_INIT);
    }
}
