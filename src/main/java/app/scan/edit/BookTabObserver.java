/*
 * On each observed change, posts the manager's orientation tip through ThreadManager with a 500 ms
 * delay.
 */
package app.scan.edit;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.book.ScanBookTabManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class BookTabObserver implements Observer {
    public final ScanBookTabManager manager;

    public BookTabObserver(ScanBookTabManager manager) {
        this.manager = manager;
    }

    @Override 
    public final void onChanged(Object obj) {
        ScanBookTabManager scanBookTabManager = this.manager;
        // The lambda captures the local copy of the manager.
        ThreadManager.postDelayed(2, () -> ScanBookTabManager.notifyOrientationTip(scanBookTabManager), 500L);
    }
}
