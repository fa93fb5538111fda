package com.alrivik.feature.study.main.member;

/**
 * The share and export pages' name for the scan-tools membership: the membership is one for the
 * account, so this hands out the one {@link MemberManager}.
 */
public final class ScanMemberManager {

    private ScanMemberManager() {
    }

    public static MemberManager getInstance() {
        return MemberManager.getInstance();
    }
}
