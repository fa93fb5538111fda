/*
 * Click listener that ends the batch-pay window through finishWindow(true), and does so only when
 * ClickUtils.isFastClickView returns true for the clicked view; any other click is ignored.
 */
package app.batchpay;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;
import com.uc.application.novel.readerbusiness.pay.batch.ui.ChapterBatchPayWindow;

public final class BatchPayClickListener implements View.OnClickListener {
    public final ChapterBatchPayWindow window;

    public BatchPayClickListener(ChapterBatchPayWindow chapterBatchPayWindow) {
        this.window = chapterBatchPayWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            this.window.finishWindow(true);
        }
    }
}
