/*
 * A lazily created singleton that builds UserInfo values from the current AccountSession user and
 * the MemberModel singleton. fetchUserInfo answers straight away from the session and member when
 * both are present. Otherwise it goes through fetchMemberInfo, which requests the account info
 * first and then the member info. Fetched results are posted to THREAD_UI, while the immediate and
 * logged-out answers run on the caller's thread. showLoginWindow asks for login by sending a
 * MessageCenter message, and only when no session is active.
 */
package com.bririlin.clouddrive.homepage.model;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import account.AccountSession;
import androidx.annotation.Nullable;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import member.MemberRequestListener;
import account.AccountInfo;
import message.MessageCenter;

public class UserInfoProxy {

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile UserInfoProxy instance;

    private UserInfoProxy() {

    }

    public static UserInfoProxy getInstance() {
        // The lock is taken only while no instance exists. The inner recheck stops two racing
        // threads from each creating one.
        if (instance == null) {
            synchronized (UserInfoProxy.class) {
                if (instance == null) {
                    instance = new UserInfoProxy();
                }
            }
        }
        return instance;
    }

    @Nullable
    public MemberModel getLoggedInMember() {
        MemberModel member = MemberModel.getInstance();
        // A member type equal to "UNKNOWN" is treated as having no member. Any other type returns
        // the shared MemberModel singleton itself.
        if (TextUtils.equals(member.getMemberType(), "UNKNOWN")) {
            return null;
        }
        return member;
    }

    public void fetchUserInfo(ValueCallback<UserInfo> callback) {
        if (isLogin()) {
            // When the session user and the member are both already present, the callback fires
            // synchronously on the calling thread with those values, and no request is made.
            if (getLoggedInMember() != null && AccountSession.getInstance().getUser() != null) {
                callback.onReceiveValue(new UserInfo(AccountSession.getInstance().getUser(), getLoggedInMember()));
            }
            else {
                fetchMemberInfo(new ValueCallback<UserInfo>() {
                    @Override
                    public void onReceiveValue(UserInfo user) {
                        // A failed member request still delivers a UserInfo whose member is null.
                        // isComplete rejects it, so the caller only ever sees a full UserInfo or
                        // null.
                        if (user != null && user.isComplete()) {
                            callback.onReceiveValue(user);
                        }
                        else {
                            callback.onReceiveValue(null);
                        }
                    }
                });
            }
        }
        else {
            // A logged-out caller gets null synchronously, with no request made.
            callback.onReceiveValue(null);
        }
    }

    @Nullable
    public String getUid() {
        return AccountSession.getInstance().getUid();
    }

    public boolean isLogin() {
        return AccountSession.getInstance().isLogin();
    }

    /**
     * This is the same check as isLogin, kept under a second name.
     */
    public boolean isLoggedIn() {
        return isLogin();
    }

    /** The login token of the current session; null when logged out. */
    @Nullable
    public String getToken() {
        return AccountSession.getInstance().getToken();
    }

    /** Asks the user to log in (the cloud drive home's login window); nothing when logged in. */
    public void login() {
        showLoginWindow();
    }

    /**
     * Chains two requests: the account info first, then, on success,
     * MemberModel.requestMemberInfo(false, ...). Every outcome is posted to THREAD_UI. A null
     * callback still triggers both requests, but the results are dropped.
     */
    public void fetchMemberInfo(@Nullable ValueCallback<UserInfo> callback) {

        ValueCallback<AccountInfo> data = new ValueCallback<AccountInfo>() {
            @Override
            public void onReceiveValue(AccountInfo accountInfo) {
                // The UserInfo is built later from AccountSession.getUser() at delivery time, not
                // from the accountInfo passed to this method.
                MemberModel.getInstance().requestMemberInfo(false, new MemberRequestListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFail() {
                        // When the member request fails, the callback still receives the current
                        // account with a null member, which makes isComplete() false.
                        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    AccountInfo data = AccountSession.getInstance().getUser();
                                    callback.onReceiveValue(new UserInfo(data, null));
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    AccountInfo user = AccountSession.getInstance().getUser();
                                    // The result wraps the live MemberModel singleton, so later
                                    // changes to it show through this UserInfo.
                                    MemberModel member = MemberModel.getInstance();
                                    callback.onReceiveValue(new UserInfo(user, member));
                                }
                            }
                        });
                    }
                });

            }
        };
        ValueCallback<Exception> error = new ValueCallback<Exception>() {
            @Override
            public void onReceiveValue(Exception e) {
                // When the account request fails, the callback receives null on the UI thread and
                // no member request is made.
                ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onReceiveValue(null);
                        }
                    }
                });
            }
        };
        AccountSession.getInstance().requestUserInfo(data, error);
    }

    public void showLoginWindow() {
        // While a session is active, nothing is sent.
        if (!AccountSession.getInstance().isLogin()) {
            // The list goes out as the message object in this order: FALSE, an AccountDefine
            // naming the cloud drive home as entry and source, then "2". Reordering it changes
            // what the login-window handler receives.
            ArrayList arr = new ArrayList();
            arr.add(Boolean.FALSE);
            arr.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.CLOUD_DRIVE_HOME, AccountDefine.SourceInfo.CLOUD_DRIVE_HOME));
            arr.add("2");
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arr);
        }
    }

}
