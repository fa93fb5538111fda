/*
 * Runnable that binds a window and a ChapterBatchPayState at construction and, when run, calls the
 * window's openRecharge with that state, so the call can be posted and made later.
 */
package app.batchpay;

import belmevel.ChapterBatchPayState;

import com.uc.application.novel.readerbusiness.pay.batch.ui.ChapterBatchPayWindow;

public final class BatchPayRefreshTask implements Runnable {
    public final ChapterBatchPayState payHelper;
    public final ChapterBatchPayWindow window;

    public BatchPayRefreshTask(ChapterBatchPayState chapterBatchPayState, ChapterBatchPayWindow chapterBatchPayWindow) {
        this.payHelper = chapterBatchPayState;
        this.window = chapterBatchPayWindow;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.window.openRecharge(this.payHelper);
    }
}
