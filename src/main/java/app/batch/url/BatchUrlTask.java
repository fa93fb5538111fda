/*
 * The Runnable form of BatchUrlCallback, for code that takes a Runnable. run passes the stored URL
 * list and both flags unchanged to the shared batch URL manager instance.
 */
package app.batch.url;

import com.alrivik.feature.clouddrive.clipboard.batch.QuarkBatchUrlManager;

import java.util.List;

public final class BatchUrlTask implements Runnable {
    public final List urls;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public BatchUrlTask(List list, boolean flag1, boolean flag2) {
        this.urls = list;
        this.firstFlag = flag1;
        this.secondFlag = flag2;
    }

    @Override
    public final void run() {
        QuarkBatchUrlManager.instance.processUrls(this.urls, this.firstFlag, this.secondFlag);
    }
}
