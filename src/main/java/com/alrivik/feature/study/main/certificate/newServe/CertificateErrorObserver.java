/*
 * Observer for a LiveData of errors. A non-null Throwable makes the window manager show an error
 * dialog built from two fixed string resources, then reports a processing-error statistic and
 * tracks the throwable's message.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import stats.ErrorTracker;
import stats.StatsReporter;

public final class CertificateErrorObserver implements Observer {
    public final NewCertificateEditWindowManager manager;

    public CertificateErrorObserver(NewCertificateEditWindowManager newCertificateEditWindowManager) {
        this.manager = newCertificateEditWindowManager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Throwable th = (Throwable) obj;
        NewCertificateEditWindowManager newCertificateEditWindowManager = this.manager;
        // A null value is ignored, so no dialog, statistic or tracking happens for it.
        if (th != null) {
            newCertificateEditWindowManager.showErrorDialog(ResourceUtil.getString(R.string.NewCertificateEditWindowManager_b5acc442), ResourceUtil.getString(R.string.NewCertificateEditWindowManager_f68978c9));
            StatsReporter.statProcessError();
            ErrorTracker.trackError(th.getMessage());
        }
    }
}
