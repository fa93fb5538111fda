/*
 * Posts the MSG_NOVEL_CHECK_BASE_INIT message through MessageCenter each time it runs.
 */
package app.feature;

import com.ucweb.common.util.msg.MessageDef;

public final class NovelCheckBaseInitTask implements Runnable {

    @Override
    public final void run() {
        messagecenter.MessageCenter.getInstance().sendMessage(MessageDef.MSG_NOVEL_CHECK_BASE_INIT);
    }
}
