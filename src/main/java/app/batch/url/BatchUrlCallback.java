/*
 * A deferred TaskCallback: when executed, it passes the stored URL list and both flags unchanged
 * to the shared batch URL manager instance.
 */
package app.batch.url;

import account.AccountManager2.TaskCallback;

import com.alrivik.feature.clouddrive.clipboard.batch.QuarkBatchUrlManager;

import java.util.List;

public final class BatchUrlCallback implements TaskCallback {
    /**
     * Held by reference; the manager receives this same list object, so changes made before
     * execute runs reach it.
     */
    public final List urls;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public BatchUrlCallback(List list, boolean flag1, boolean flag2) {
        this.urls = list;
        this.firstFlag = flag1;
        this.secondFlag = flag2;
    }

    @Override
    public final void execute() {
        QuarkBatchUrlManager.instance.processUrls(this.urls, this.firstFlag, this.secondFlag);
    }
}
