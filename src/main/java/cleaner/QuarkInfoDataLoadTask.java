/*
 * Rescans cleaner data and delivers the result to a cleaner info window: the scan runs on whatever
 * thread runs this task, and only the onDataReloaded call moves to the UI thread.
 */
package cleaner;

import app.cleaner2.CleanerManager;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.feature.cleaner.quarkinfopage.CleanQuarkInfoWindow;
import com.ucweb.common.util.thread.ThreadManager;

public final class QuarkInfoDataLoadTask implements Runnable {
    public final CleanQuarkInfoWindow window;

    public QuarkInfoDataLoadTask(CleanQuarkInfoWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        int unused = CleanQuarkInfoWindow.defaultValue;
        // The scan is a direct call whose result is used below, so it finishes before anything is
        // posted.
        CleanerExpandedData cleanerExpandedData = CleanerManager.getInstance().scan();
        CleanQuarkInfoWindow target = this.window;
        // hand the loaded data back to the window on the UI thread
        ThreadManager.post(ThreadManager.THREAD_UI, () -> target.onDataReloaded(cleanerExpandedData));
    }
}
