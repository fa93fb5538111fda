package com.alrivik.feature.study.main.member;

import java.util.Map;

import member.BackupSubCardListener;

/** The member rights check of the study features, made on the account's member info. */
public final class StudyMemberHelper {

    private static final StudyMemberHelper INSTANCE = new StudyMemberHelper();

    private StudyMemberHelper() {
    }

    public static StudyMemberHelper getInstance() {
        return INSTANCE;
    }

    /** Reads the member info for a signed-in flow; see {@link MemberManager#login}. */
    public void checkMemberRights(boolean force, Map<String, String> params, String source, BackupSubCardListener callback) {
        MemberManager.getInstance().login(force, params, source, callback);
    }
}
