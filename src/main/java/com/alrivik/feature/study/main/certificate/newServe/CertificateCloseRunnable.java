/*
 * Runnable that records the login-finish statistic and then tells the listener's window manager
 * that login has completed. CertificateRetryRunnable does the same without the statistic.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import certificate.stats.CertificateStats;

public final class CertificateCloseRunnable implements Runnable {
    public final CertificateLoginListener listener;

    public CertificateCloseRunnable(CertificateLoginListener certificateLoginListener) {
        this.listener = certificateLoginListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        CertificateLoginListener certificateLoginListener = this.listener;
        CertificateStats.statLoginFinish();
        NewCertificateEditWindowManager.onLoginCompleted(certificateLoginListener.manager);
    }
}
