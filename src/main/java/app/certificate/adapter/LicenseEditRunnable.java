/*
 * Runnable that waits for the LicenseEditAdapter's load task to finish. When the task completes,
 * its listener calls LicenseEditAdapter.onLoadTaskDone on the executor supplied by ExecutorHolder.
 */
package app.certificate.adapter;

import com.alrivik.feature.study.main.certificate.adapter.LicenseEditAdapter;

import executor.ExecutorHolder;

public final class LicenseEditRunnable implements Runnable {

    public final LicenseEditAdapter adapter;

    public LicenseEditRunnable(LicenseEditAdapter licenseEditAdapter) {
        this.adapter = licenseEditAdapter;
    }

    @Override
    public final void run() {
        final LicenseEditAdapter licenseEditAdapter = this.adapter;
        licenseEditAdapter.getLoadTask().addListener(new Runnable() {
            @Override
            public final void run() {
                LicenseEditAdapter.onLoadTaskDone(licenseEditAdapter);
            }
        }, ExecutorHolder.getExecutor());
    }
}
