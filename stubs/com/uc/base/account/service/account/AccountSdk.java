/*
 * Stand-in for the account SDK (com.uc.base.account.service.account), a sign-in service that no
 * public registry serves. This build has no account server: every request ends in a failure
 * callback with status -1, and no user is logged in until a session is saved.
 */
package com.uc.base.account.service.account;

import accountprofile.ProfileRepository;

import android.content.Context;

import com.uc.base.account.service.account.login.AccountLoginService;

public class AccountSdk {
    private static final AccountSdk sInstance = new AccountSdk();

    private final AccountLoginService mLoginService = new AccountLoginService();
    private volatile Context mContext;
    private volatile String mAppId;
    private final ProfileRepository mProfileService = new ProfileRepository();
    private volatile Object mHandlerProvider;
    private volatile String mServiceTicket;
    private volatile String mUid;

    public static AccountSdk getInstance() {
        return sInstance;
    }

    /**
     * Sets the SDK up: the app id, the host's config provider, the provider of the looper the SDK
     * works on, the stat provider and the login listener, and the
     * switches the host passes. The stat provider is kept in {@link AccountStatProvider}.
     */
    public void init(Context context, String appId, String channel, Object configProvider, Object handlerProvider,
                     Object statCallback, Object dialogListener, boolean debug, boolean useNewHost,
                     boolean loginHistoryEnabled) {
        mContext = context != null ? context.getApplicationContext() : null;
        mAppId = appId;
        mHandlerProvider = handlerProvider;
        AccountStatProvider.setStatCallback(statCallback);
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public AccountLoginService getLoginService() {
        return mLoginService;
    }

    /** The SDK's profile service. */
    public Object getProfileService() {
        return mProfileService;
    }

    /** The ticket of the saved session, or null when nobody is logged in. */
    public String getServiceTicket() {
        return mServiceTicket;
    }

    public String getUid() {
        return mUid;
    }

    /** Keeps the session of a login; a null ticket ends it. */
    public void saveSession(String uid, String serviceTicket) {
        mUid = serviceTicket != null ? uid : null;
        mServiceTicket = serviceTicket;
    }

    public boolean isLogin() {
        String ticket = mServiceTicket;
        return ticket != null && !ticket.isEmpty();
    }
}
