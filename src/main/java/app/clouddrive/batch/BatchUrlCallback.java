/*
 * Task-runner callback that captures a URL list and two flags at construction and, when onCall
 * runs, hands all three unchanged to the batch URL manager's shared instance.
 */
package app.clouddrive.batch;

import com.alrivik.feature.clouddrive.clipboard.batch.QuarkBatchUrlManager;

import java.util.List;

public final class BatchUrlCallback implements taskrunner.TaskRunner.Callback {
    public final List urls;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public BatchUrlCallback(List urls, boolean firstFlag, boolean secondFlag) {
        this.urls = urls;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public final void onCall() {
        QuarkBatchUrlManager.INSTANCE.handleBatchUrls(urls, firstFlag, secondFlag);
    }
}
