/*
 * Pairs an account with its membership record and answers membership questions without failing on
 * null. When a part is missing, the answers fall back to false, or to an empty account ID.
 */
package com.bririlin.clouddrive.homepage.model;

import com.alrivik.feature.clouddrive.member.MemberModel;

import account.AccountInfo;

public class UserAccountInfo {
    private AccountInfo account;
    private MemberModel member;

    public UserAccountInfo(AccountInfo account, MemberModel member) {
        this.account = account;
        this.member = member;
    }

    public String getAccountId() {
        // Returns an empty string rather than null, so callers need no null check when the account
        // is absent.
        return account != null ? account.getAccountId() : "";
    }

    public MemberModel getMember() {
        return member;
    }

    public boolean isSvip() {
        // Each flag check stops early on a null member. A user without member data therefore
        // counts as neither svip, vip, expired nor having access.
        return member != null && member.isSvip();
    }

    public boolean isVip() {
        return member != null && member.isVip();
    }

    public boolean isExpired() {
        return member != null && member.isExpired();
    }

    /**
     * UserInfoProxy.fetchUserInfo passes on only results for which this is true.
     */
    public boolean isComplete() {
        return account != null && member != null;
    }

    public boolean hasAccess() {
        return member != null && member.hasAccess();
    }
}
