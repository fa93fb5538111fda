/*
 * Runnable that tells the login listener's window manager that login has completed. It is posted
 * after a successful member refresh and records no statistic.
 */
package com.alrivik.feature.study.main.certificate.newServe;

public final class CertificateRetryRunnable implements Runnable {
    public final CertificateLoginListener listener;

    public CertificateRetryRunnable(CertificateLoginListener certificateLoginListener) {
        this.listener = certificateLoginListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        NewCertificateEditWindowManager.onLoginCompleted(this.listener.manager);
    }
}
