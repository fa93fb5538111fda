/*
 * Shelf-add result callback that sends the NOVEL_CLOUDSYNC message through the MessageBus
 * singleton on success and does nothing on failure.
 */
package app.batchpay;

import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.readerbusiness.pay.batch.ui.ChapterBatchPayWindow;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class CloudSyncShelfListener implements AddShelfUseCase.Callback2 {
    @Override
    public final void onResult(boolean success) {
        if (success) {
            MessageBus.getInstance().sendMessage(MessageDef.NOVEL_CLOUDSYNC);
        }
    }
}
