/*
 * Its execute only reads the batch URL manager's static instance, which forces that class to
 * initialize if it has not yet.
 */
package app.batch.url;

import account.AccountManager2.TaskCallback;

import com.alrivik.feature.clouddrive.clipboard.batch.QuarkBatchUrlManager;

public final class BatchUrlInitCallback implements TaskCallback {
    @Override
    public final void execute() {
        QuarkBatchUrlManager manager = QuarkBatchUrlManager.instance;
    }
}
