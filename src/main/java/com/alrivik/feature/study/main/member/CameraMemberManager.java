package com.alrivik.feature.study.main.member;

/**
 * The camera's name for the scan-tools membership: the membership is one for the account, so
 * this hands out the one {@link MemberManager}.
 */
public final class CameraMemberManager {

    private CameraMemberManager() {
    }

    public static MemberManager getInstance() {
        return MemberManager.getInstance();
    }
}
