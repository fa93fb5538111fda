package com.alrivik.feature.study.main.member;

/**
 * The scan-membership state of the signed-in user as the member service reports it (parsed with
 * fastjson): the member status, the VIP and SVIP expiry times and the texts the export pages show
 * to invite renewal.
 */
public class ScanMemberInfo {

    /** The member status names the service sends in {@link UserInfo#memberStatus}. */
    public enum MemberStatus {
        /** Never a member. */
        NORMAL_NEW,
        /** A member before, now lapsed. */
        NORMAL_HISTORY,
        /** Lapsed after a failed automatic renewal. */
        NORMAL_W_FAIL,
        /** A member with automatic renewal. */
        VIP_SIGNED,
        /** A member without automatic renewal. */
        VIP_UNSIGNED,
        /** A member who bought a single term. */
        VIP_ONCE,
        /** A member whose term ends within seven days. */
        VIP_EXP7
    }

    public UserInfo user;

    /** The user part of the reply. */
    public static class UserInfo {
        /** One of the {@link MemberStatus} names. */
        public String memberStatus;
        public String vipExpirationTime;
        public String svipExpirationTime;
        public OperationData operationData;
    }

    /** Texts configured for the member's pages. */
    public static class OperationData {
        /** The renewal invitation shown on the export pages; empty for the default text. */
        public String exportPageMsg;
    }
}
