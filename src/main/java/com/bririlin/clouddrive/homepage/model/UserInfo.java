/*
 * An immutable pairing of an account and a member record whose getters tolerate either half being
 * null. Account getters fall back to an empty string and member flags fall back to false, so
 * callers can read any field without null checks. isComplete tells whether both halves are
 * present.
 */
package com.bririlin.clouddrive.homepage.model;

import com.alrivik.feature.clouddrive.member.MemberModel;

import account.AccountInfo;

public class UserInfo {

    private AccountInfo account;
    private MemberModel member;

    public UserInfo(AccountInfo account, MemberModel member) {
        this.account = account;
        this.member = member;
    }

    public String getAccountName() {
        // A null account yields "" rather than null, so an empty name can mean either a missing
        // account or an empty stored name.
        return account != null ? account.getAccountName() : "";
    }

    public MemberModel getMember() {
        return member;
    }

    public String getAccountId() {
        return account != null ? account.getId() : "";
    }

    public boolean isMemberActive() {
        // Each member flag is false when no member is attached, so false does not tell a missing
        // member apart from an inactive one.
        return member != null && member.isActive();
    }

    public boolean isMemberExpired() {
        return member != null && member.isExpired();
    }

    public boolean isMemberTrial() {
        return member != null && member.isTrial();
    }

    /**
     * This is the check fetchUserInfo uses to decide whether a fetched result is passed on or
     * replaced with null.
     */
    public boolean isComplete() {
        return account != null && member != null;
    }

    public boolean isMemberAuto() {
        return member != null && member.isAutoRenew();
    }
}
