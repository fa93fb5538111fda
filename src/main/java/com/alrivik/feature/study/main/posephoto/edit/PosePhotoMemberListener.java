/*
 * Login listener for the pose-photo manager that, after a login succeeds, brings membership up to
 * date and then, while the manager is still visible, posts an ExportQueryCallback to ThreadManager
 * thread 2. Non-members take the MemberModel refresh path, and members take MemberManager.login
 * with PosePhotoMemberInfoCallback. Both paths end in the same visibility check and post.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.ucweb.common.util.thread.ThreadManager;

import login.LoginListener;
import membership.MemberQueryCallback;

public class PosePhotoMemberListener implements LoginListener {
    private static transient ISurgeon $surgeonFlag;

    final PosePhotoEditWindowManager manager;

    PosePhotoMemberListener(PosePhotoEditWindowManager posePhotoEditWindowManager) {
        this.manager = posePhotoEditWindowManager;
    }

    @Override
    public void onLoginSuccess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // For a non-member the member model is refreshed; a failed refresh does nothing, so no
        // query is posted.
        if (!MemberManager2.isMember()) {
            MemberModel.getInstance().refresh(false, new MemberQueryCallback() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onFail() {
                }

                @Override
                public void onSuccess() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        surgeon.surgeon$dispatch("1", new Object[]{this});
                        return;
                    }
                    // The refresh may finish after the manager is no longer visible; in that case
                    // nothing is posted.
                    if (!PosePhotoEditWindowManager.isVisible(PosePhotoMemberListener.this.manager)) {
                        return;
                    }
                    ThreadManager.post(2, new ExportQueryCallback(PosePhotoMemberListener.this));
                }
            });
        } else {
            // For a member, login runs with the "cert_login" tag, and PosePhotoMemberInfoCallback
            // does the same visibility check and post once member info loads.
            MemberManager.getInstance().login(false, null, "cert_login", new PosePhotoMemberInfoCallback(this));
        }
    }

    @Override
    public void onAccountChanged() {
    }

    @Override
    public void onAuthSuccess() {
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onLoginStart() {
    }

    public void onMemberRefresh() {
    }
}
