/*
 * Stand-in for the account SDK (com.uc.base.account.service.account), a sign-in service that no
 * public registry serves. This build has no account server: every request ends in a failure
 * callback with status -1, and no user is logged in until a session is saved.
 */
package com.uc.base.account.service.account.login;

/**
 * The state of a third-party login that may still need a phone binding: where it started, the
 * third party with its token and open id, and whether it is in progress.
 */
public class AccountLoginResult {
    private final String mSource;
    private ThirdParyBean mThirdPartyType;
    private String mThirdPartyToken;
    private String mOpenId;
    private boolean mActive;
    private boolean mBindPhone;
    private Object mCallback;

    public AccountLoginResult(String source) {
        mSource = source;
    }

    public String getSource() {
        return mSource;
    }

    /** Takes the third party, token and open id of the login under way. */
    public void update(ThirdParyBean type, String token, String openId) {
        mThirdPartyType = type;
        mThirdPartyToken = token;
        mOpenId = openId;
    }

    public ThirdParyBean getThirdPartyType() {
        return mThirdPartyType;
    }

    /** The third party the user logs in with; the same as getThirdPartyType(). */
    public ThirdParyBean getLoginType() {
        return mThirdPartyType;
    }

    /** The same as getThirdPartyType(). */
    public ThirdParyBean getThirdParty() {
        return mThirdPartyType;
    }

    /** Whether a third party and its token are known, so the login can go on with them. */
    public boolean isAvailable() {
        return mThirdPartyType != null && mThirdPartyToken != null && !mThirdPartyToken.isEmpty();
    }

    public String getThirdPartyToken() {
        return mThirdPartyToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    /** Whether this is a login through a third party (not a plain binding). */
    public boolean isLoginFlow() {
        return mThirdPartyType != null;
    }

    public boolean isBindPhone() {
        return mBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        mBindPhone = bindPhone;
    }

    /** The host's callback that waits for the login to finish, or null. */
    public Object getCallback() {
        return mCallback;
    }

    public void setCallback(Object callback) {
        mCallback = callback;
    }
}
