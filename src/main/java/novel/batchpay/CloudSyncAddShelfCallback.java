/*
 * Receives the outcome of adding a book to the shelf. Only when the book was added does it send
 * NOVEL_CLOUDSYNC through the shared MessageCenter; a failed add sends nothing.
 */
package novel.batchpay;

import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.readerbusiness.pay.batch.ui.ChapterBatchPayWindow;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

public final class CloudSyncAddShelfCallback implements AddShelfUseCase.AddShelfCallback {
    @Override // com.uc.application.novel.model.usecase.AddShelfUseCase.AddShelfCallback
    public final void onResult(boolean added) {
        int i = ChapterBatchPayWindow.WINDOW_ID;
        if (added) {
            MessageCenter.getInstance().sendMessage(MessageDef.NOVEL_CLOUDSYNC);
        }
    }
}
