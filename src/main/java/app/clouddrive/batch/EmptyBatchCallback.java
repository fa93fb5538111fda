/*
 * Task-runner callback whose onCall reads the batch URL manager singleton and calls nothing on it.
 */
package app.clouddrive.batch;

import com.alrivik.feature.clouddrive.clipboard.batch.QuarkBatchUrlManager;

public final class EmptyBatchCallback implements taskrunner.TaskRunner.Callback {
    @Override
    public final void onCall() {
        QuarkBatchUrlManager manager = QuarkBatchUrlManager.INSTANCE;
    }
}
