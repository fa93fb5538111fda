/*
 * LiveData observer that reports the source from_new/share_table on every change, whatever the new
 * value is.
 */
package certificate.export;

import androidx.lifecycle.Observer;

import certificate.stats.CertificateStatReporter;

public final class ShareTableObserver implements Observer {
    @Override
    public final void onChanged(Object o) {
        CertificateStatReporter.reportSource("from_new", "share_table");
    }
}
