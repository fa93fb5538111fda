/*
 * Click handler for the chapter batch pay window. A click that ClickDebouncer.checkClick accepts
 * hides the window, passing true to hide. A click it rejects does nothing.
 */
package novel.batchpay;

import android.view.View;

import com.norveza.platform.framework.util.ClickDebouncer;
import com.uc.application.novel.readerbusiness.pay.batch.ui.ChapterBatchPayWindow;

public final class ChapterBatchPayClickListener implements View.OnClickListener {
    public final ChapterBatchPayWindow window;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = ChapterBatchPayWindow.WINDOW_ID;
        if (ClickDebouncer.checkClick(view)) {
            this.window.hide(true);
        }
    }

    public ChapterBatchPayClickListener(ChapterBatchPayWindow chapterBatchPayWindow) {
        this.window = chapterBatchPayWindow;
    }
}
