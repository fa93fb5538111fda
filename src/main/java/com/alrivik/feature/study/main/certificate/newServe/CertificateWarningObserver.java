/*
 * Observer for a LiveData of errors that shows an error dialog through the window manager, using
 * its own pair of string resources, and reports a load-error statistic.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import stats.StatsReporter;

public final class CertificateWarningObserver implements Observer {
    public final NewCertificateEditWindowManager manager;

    public CertificateWarningObserver(NewCertificateEditWindowManager newCertificateEditWindowManager) {
        this.manager = newCertificateEditWindowManager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Throwable th = (Throwable) obj;
        NewCertificateEditWindowManager newCertificateEditWindowManager = this.manager;
        // Null values are ignored. Unlike CertificateErrorObserver, the throwable's message is not
        // tracked; only the statistic is sent.
        if (th != null) {
            newCertificateEditWindowManager.showErrorDialog(ResourceUtil.getString(R.string.NewCertificateEditWindowManager_06af51a4), ResourceUtil.getString(R.string.NewCertificateEditWindowManager_d4ed5b90));
            StatsReporter.statLoadError();
        }
    }
}
