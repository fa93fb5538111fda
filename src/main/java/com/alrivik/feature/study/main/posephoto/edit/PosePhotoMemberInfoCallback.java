/*
 * Callback for MemberManager.login that, when member info has loaded and the owner's manager is
 * still visible, posts an ExportQueryCallback for the owner to ThreadManager thread 2.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import member.BackupSubCardListener;

public final class PosePhotoMemberInfoCallback implements BackupSubCardListener {
    public final PosePhotoMemberListener owner;

    public PosePhotoMemberInfoCallback(PosePhotoMemberListener posePhotoMemberListener) {
        this.owner = posePhotoMemberListener;
    }

    @Override // member.BackupSubCardListener
    public final void onMemberInfoLoaded(int code, ScanMemberInfo scanMemberInfo, Map map) {
        PosePhotoMemberListener posePhotoMemberListener = this.owner;
        // The loaded code, info and map are not examined; the only condition is that the manager
        // is still visible, so no query is posted after it stops being visible.
        if (PosePhotoEditWindowManager.isVisible(posePhotoMemberListener.manager)) {
            ThreadManager.post(2, new ExportQueryCallback(posePhotoMemberListener));
        }
    }
}
