/*
 * A Runnable that captures batch pay data and its window at construction. When run, it hands both
 * to ChapterBatchPayWindow.onBatchPayDataLoaded, so the call can be queued as a task.
 */
package novel.batchpay;

import com.uc.application.novel.readerbusiness.pay.batch.ui.ChapterBatchPayWindow;

import paydata.BatchPayData;

public final class BatchPayRunnable implements Runnable {
    public final BatchPayData payData;
    public final ChapterBatchPayWindow window;

    @Override // java.lang.Runnable
    public final void run() {
        ChapterBatchPayWindow.onBatchPayDataLoaded(this.payData, this.window);
    }

    public BatchPayRunnable(BatchPayData batchPayData, ChapterBatchPayWindow chapterBatchPayWindow) {
        this.payData = batchPayData;
        this.window = chapterBatchPayWindow;
    }
}
