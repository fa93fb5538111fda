package com.alrivik.feature.study.main.certificate.newServe;

import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import member.BackupSubCardListener;

/**
 * After the member rights check that follows a login, finishes the login flow on the certificate
 * editor while its window is still alive.
 */
public final class CertificateMemberCallback implements BackupSubCardListener {
    public final CertificateLoginListener owner;

    public CertificateMemberCallback(CertificateLoginListener certificateLoginListener) {
        this.owner = certificateLoginListener;
    }

    @Override // member.BackupSubCardListener
    public final void onMemberInfoLoaded(int code, ScanMemberInfo scanMemberInfo, Map map) {
        if (NewCertificateEditWindowManager.isWindowAlive(owner.manager)) {
            ThreadManager.post(2, new CertificateCloseRunnable(owner));
        }
    }
}
