/*
 * Runnable holding a URL list and two flags; run passes them unchanged to the shared batch URL
 * manager, the same call the task-runner callback form makes from onCall.
 */
package app.clouddrive.batch;

import com.alrivik.feature.clouddrive.clipboard.batch.QuarkBatchUrlManager;

import java.util.List;

public final class ClipboardBatchTask implements Runnable {
    public final List urls;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public ClipboardBatchTask(List urls, boolean firstFlag, boolean secondFlag) {
        this.urls = urls;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public final void run() {
        QuarkBatchUrlManager.INSTANCE.handleBatchUrls(urls, firstFlag, secondFlag);
    }
}
