/*
 * Captures a presenter, a page index and a StandardImageInfo so that a later run() passes them to
 * the presenter's static openTransOutlineWindow method; the values are fixed at construction, so
 * run() uses the index as it was when captured, not as it is when run.
 */
package app.translation;

import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

public final class TransResultRunnable2 implements Runnable {
    public final TransResultPresenter presenter;
    public final int index;
    public final StandardImageInfo pageData;

    public TransResultRunnable2(TransResultPresenter transResultPresenter, int index, StandardImageInfo completeTask) {
        this.presenter = transResultPresenter;
        this.index = index;
        this.pageData = completeTask;
    }

    @Override
    public final void run() {
        TransResultPresenter.openTransOutlineWindow(this.presenter, this.index, this.pageData);
    }
}
