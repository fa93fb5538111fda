/*
 * Login listener for the certificate edit window that checks membership after a successful login
 * before control returns to the window manager. If MemberUtils does not see a login, member info
 * is refreshed first, and on success a CertificateRetryRunnable is posted only while the window is
 * still alive. Otherwise member rights are checked directly, with CertificateMemberCallback
 * handling the result. Cancelling login records a failed login result, and the other login events
 * do nothing.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.study.main.member.MemberUtils;
import com.alrivik.feature.study.main.member.StudyMemberHelper;
import com.ucweb.common.util.thread.ThreadManager;

import account.LoginStateListener;
import member.MemberRequestListener;
import certificate.stats.CertificateStats;

public class CertificateLoginListener implements LoginStateListener {
    // Set by the hotfix framework when this class is patched.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Waits for the member info refresh; only success acts, while start and failure are ignored.
     */
    static final class MemberRefreshListener implements MemberRequestListener {
        // Set by the hotfix framework when this class is patched.
        private static transient ISurgeon $surgeonFlag;
        final CertificateLoginListener outer;

        MemberRefreshListener(CertificateLoginListener outer) {
            this.outer = outer;
        }

        @Override // member.MemberRequestListener
        public void onStart() {
        }

        @Override // member.MemberRequestListener
        public void onFail() {
        }

        @Override // member.MemberRequestListener
        public void onSuccess() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this});
                return;
            }
            // The window may have closed during the refresh. A dead window gets nothing posted, so
            // the completion path is skipped.
            boolean windowAlive = NewCertificateEditWindowManager.isWindowAlive(outer.manager);
            CertificateLoginListener listener = outer;
            if (!windowAlive) {
                return;
            }
            // Completion is posted to ThreadManager with the same argument, 2, that
            // CertificateResultCallback uses, instead of running on the refresh callback's thread.
            ThreadManager.post(2, new CertificateRetryRunnable(listener));
        }
    }

    final NewCertificateEditWindowManager manager;

    @Override // account.LoginStateListener
    public void onLoginStart() {
    }

    CertificateLoginListener(NewCertificateEditWindowManager newCertificateEditWindowManager) {
        this.manager = newCertificateEditWindowManager;
    }

    @Override // account.LoginStateListener
    public void onLoginSuccess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else if (!MemberUtils.isLoggedIn()) {
            MemberModel.getInstance().refreshMemberInfo(false, new MemberRefreshListener(this));
        } else {
            // The rights check is made with the "cert_login" string and a null argument. Its
            // result is handled by CertificateMemberCallback, not by this class.
            StudyMemberHelper.getInstance().checkMemberRights(false, null, "cert_login", new CertificateMemberCallback(this));
        }
    }

    @Override // account.LoginStateListener
    public void onLogout() {
    }

    @Override // account.LoginStateListener
    public void onLoginFailed() {
    }

    @Override // account.LoginStateListener
    public void onLoginCancel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        CertificateStats.statLoginResult(false);
    }

    @Override // account.LoginStateListener
    public void onAccountChanged() {
    }

    @Override // account.LoginStateListener
    public void onAuthSuccess() {
    }
}
