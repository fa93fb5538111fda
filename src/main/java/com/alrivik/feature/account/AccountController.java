/*
 * Handles account messages from the window framework and turns each one into an AccountManager or
 * account-service call: mobile-auth, password and SMS-code login, third-party login, binding and
 * unbinding of third-party accounts and phones, and logout. Each message type carries its own
 * payload shape in msg.obj, an Object[] or a List whose element positions the branches read by
 * index. The bindParams field is the only state shared between calls. A TAOBAO or ZHIFUBAO bind
 * request stores its payload there, and a later bind-conflict message reads it back in a
 * confirmation dialog to replay the bind with forceLogin set to true. The homepage-visibility
 * notification starts a subscription update check on a posted task.
 */
package com.alrivik.feature.account;

import android.content.Context;
import android.os.Message;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.AccountServiceManager;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.alrivik.feature.account.alipay.AlipayLoginHandler;
import com.alrivik.feature.tinyapp.ucc.UccSDKHelper;
import com.alrivik.feature.updatesubscription.SubscriptionUpdater;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.login.LoginListener;
import com.ucweb.login.LoginPlatform;

import license.LicenseDialog;
import homepage.HomepageVisibilityTracker;
import accountsdk.AccountSdkInitializer;
import app.share7.SocialPlatformManager;
import accountapi.AccountApi;
import accountevent.AccountStateEvent;
import accountmodel.BindConfirmEvent;
import accountevent.LoginEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller that sets up the account SDK in onCreate, then serves account messages through
 * onMessage and homepage visibility through onNotification.
 */
public class AccountController extends BaseController {

    private static final String TAG = "AccountController";

    /**
     * Payload list of the latest TAOBAO or ZHIFUBAO bind request. It is replaced on each such
     * request and not reset here, so a bind-conflict message always replays the most recent one.
     */
    private ArrayList<Object> bindParams;

    /**
     * The four static consume methods forward to private handlers that call toString on the event
     * and drop the result. A null event therefore throws NullPointerException.
     */
    public static void consumeFirstMessage(LoginEvent loginEvent) {
        handleFirstMessage(loginEvent);
    }

    /**
     * Initializes the account SDK with the application context, registers AlipayLoginHandler for
     * LoginPlatform.ALIPAY, then initializes UccSDKHelper. getActivity() must return an activity
     * when this runs.
     */
    private void accountInit() {
        AccountSdkInitializer.init(getActivity().getApplicationContext());
        SocialPlatformManager.registerLoginHandler(LoginPlatform.ALIPAY, new AlipayLoginHandler());
        UccSDKHelper.init();
    }

    public static void consumeSecondMessage(LoginEvent loginEvent) {
        handleSecondMessage(loginEvent);
    }

    public static void consumeThirdMessage(LoginEvent loginEvent) {
        handleThirdMessage(loginEvent);
    }

    public static void consumeStateMessage(AccountStateEvent loginEvent) {
        handleStateMessage(loginEvent);
    }

    private static void handleThirdMessage(LoginEvent loginEvent) {
        loginEvent.toString();
    }

    private static void handleSecondMessage(LoginEvent loginEvent) {
        loginEvent.toString();
    }

    private static void handleFirstMessage(LoginEvent loginEvent) {
        loginEvent.toString();
    }

    private static void handleStateMessage(AccountStateEvent event) {
        event.toString();
    }

    @Override
    protected void onCreate(WindowEnvironment env) {
        super.onCreate(env);
        // Runs after the base class setup, so the controller environment exists before
        // getActivity() is used.
        accountInit();
    }

    @Override
    public void onMessage(int type, Message msg) {
        if (MessageDef.MSG_ASYNC_LOGIN_WITH_MOBILE == type) {
            String authCode = (String) msg.obj;
            AccountManager.getInstance().loginWithMobileAuthDefault(authCode);
        } else if (MessageDef.MSG_ASYNC_LOGIN_WITH_ACCOUNT_PASSWORD == type) {
            // Payload is a List of account then password. String.valueOf turns a null element into
            // the text "null" rather than failing.
            String account = String.valueOf(((List<Object>) msg.obj).get(0));
            String password = String.valueOf(((List<Object>) msg.obj).get(1));
            AccountManager.getInstance().loginWithCredentials(account, password);
        } else if (MessageDef.MSG_ASYNC_SMS_CODE == type) {
            // Payload is an Object[] of phone number then ValueCallback. The account service is
            // cast to AccountApi, and CaptchaLoginCallback receives the manager, callback, phone
            // number and context for the reply.
            Object[] params = (Object[]) msg.obj;
            AccountManager manager = AccountManager.getInstance();
            String phoneNumber = (String) params[0];
            Context context = getContext();
            ValueCallback callback = (ValueCallback) params[1];
            ((AccountApi) AccountServiceManager.getInstance().getAccountService())
                    .requestSmsCode(phoneNumber, new CaptchaLoginCallback(manager, callback, phoneNumber, context));
        } else if (MessageDef.MSG_ASYNC_SMS_CODE_LOGIN == type) {
            // Payload is a List of phone number then SMS code, converted with String.valueOf as in
            // the password branch.
            String phoneNumber = String.valueOf(((List<Object>) msg.obj).get(0));
            String smsCode = String.valueOf(((List<Object>) msg.obj).get(1));
            AccountManager.getInstance().loginWithSmsCode(phoneNumber, smsCode);
        } else if (MessageDef.MSG_LOGOUT_ACCOUNT == type) {
            AccountManager.getInstance().logout();
        } else if (MessageDef.MSG_LOGIN_WITH_QQ == type) {
            // Payload is a list of at least four strings: open id, token, nickname and expiry.
            // Only the nickname reaches loginWithThirdParty, with null for the last two arguments.
            // A null list skips the login.
            ArrayList<String> infoList = (ArrayList<String>) msg.obj;
            if (infoList != null) {
                String openId = infoList.get(0);
                String accessToken = infoList.get(1);
                String nickname = infoList.get(2);
                String expires_in = infoList.get(3);

                AccountManager.getInstance().loginWithThirdParty(
                        ThirdParyBean.QQ, nickname, null, null);
            }

        }else if (MessageDef.MSG_LOGIN_WITH_WECHAT == type) {
            // Same layout as the QQ branch but only three elements are read. Only the nickname is
            // forwarded.
            ArrayList<String> infoList = (ArrayList<String>) msg.obj;
            if (infoList != null) {
                String openId = infoList.get(0);
                String accessToken = infoList.get(1);
                String nickname = infoList.get(2);

                AccountManager.getInstance().loginWithThirdParty(
                        ThirdParyBean.WECHAT, nickname, null, null);
            }
        }else if (MessageDef.MSG_LOGIN_WITH_WEIBO == type) {
            ArrayList<String> infoList = (ArrayList<String>) msg.obj;
            if (infoList != null) {
                String openId = infoList.get(0);
                String accessToken = infoList.get(1);
                String nickname = infoList.get(2);

                AccountManager.getInstance().loginWithThirdParty(
                        ThirdParyBean.WEIBO, nickname, null, null);
            }
        }else if (MessageDef.MSG_LOGIN_WITH_DINGTALK == type) {
            // The payload is a single string, not a list, passed where the other branches pass the
            // nickname. It is not null-checked.
            String infoList = (String) msg.obj;

            AccountManager.getInstance().loginWithThirdParty(
                    ThirdParyBean.DINGTALK, infoList, null, null);
        }else if (MessageDef.MSG_LOGIN_WITH_TAOBAO == type) {
            // Layout: 0 token, 1 nickname, 2 open id, 3 avatar URL, 4 LoginListener. The nickname,
            // avatar URL and listener are forwarded.
            ArrayList<Object> infoList = (ArrayList<Object>) msg.obj;
            if (infoList != null) {
                String accessToken = (String) infoList.get(0);
                String nickName = (String) infoList.get(1);
                String openId = (String) infoList.get(2);
                String avatarUrl = (String) infoList.get(3);
                LoginListener thirdPartyLoginCallback = (LoginListener) infoList.get(4);

                AccountManager.getInstance().loginWithThirdParty(
                        ThirdParyBean.TAOBAO, nickName, avatarUrl,thirdPartyLoginCallback);
            }
        } else if(MessageDef.MSG_ACCOUNT_BIND_WITH_THIRDPARTY == type) {
            ArrayList<Object> infoList = (ArrayList<Object>) msg.obj;
            if (infoList != null) {
                // Element 0 chooses the payload layout for the rest of the list. A null element
                // makes the switch throw NullPointerException.
                ThirdPartyAccountEnum thirdpartyAccount = (ThirdPartyAccountEnum) infoList.get(0);
                switch (thirdpartyAccount) {
                    case QQ:
                    case WEIBO:
                    case WECHAT:
                    case DINGTALK: {
                        // Layout for these four cases: 3 token, 4 token type, 5 listener, 6 force
                        // flag. Elements 1 and 2 are not read. The (boolean) cast unboxes, so a
                        // null flag throws NullPointerException.
                        String token1 = (String) infoList.get(3);
                        TokenTypeEnum tokenType1 = (TokenTypeEnum) infoList.get(4);
                        LoginListener thirdPartyBindCallback1 = (LoginListener) infoList.get(5);
                        boolean forceLogin1 = (boolean) infoList.get(6);

                        AccountManager.getInstance().bindThirdPartyAccount(thirdpartyAccount,
                                "", token1, "",
                                tokenType1, new ThirdPartyBindCallback(), thirdPartyBindCallback1, forceLogin1);
                    }
                    break;
                    case TAOBAO: {
                        // Layout: 1 nickname, 2 token, 3 token type, 4 open id, 5 avatar URL, 6
                        // listener, 7 force flag. The call passes open id before token, so the
                        // argument order differs from the read order.
                        String nickName = (String) infoList.get(1);
                        String accessToken = (String) infoList.get(2);
                        TokenTypeEnum tokenType = (TokenTypeEnum) infoList.get(3);
                        String openId = (String) infoList.get(4);
                        String avatarUrl = (String) infoList.get(5);
                        LoginListener thirdPartyBindCallback = (LoginListener) infoList.get(6);
                        boolean forceLogin = (boolean) infoList.get(7);
                        // Saves the whole list so a later bind-conflict message can rebuild this
                        // request.
                        this.bindParams = infoList;
                        AccountManager.getInstance().bindThirdPartyAccount(thirdpartyAccount,
                                nickName, openId, accessToken,
                                tokenType,  new TaobaoBindCallback(), thirdPartyBindCallback, forceLogin);
                    }
                    break;
                    case ZHIFUBAO: {
                        // Layout: 1 and 2 strings, 3 token type, 4 listener, 5 force flag. Element
                        // 1 goes in the third argument and element 2 in the fourth, after an empty
                        // string.
                        String nickName2 = (String) infoList.get(1);
                        String accessToken2 = (String) infoList.get(2);
                        TokenTypeEnum tokenType2 = (TokenTypeEnum) infoList.get(3);
                        LoginListener thirdPartyBindCallback2 = (LoginListener) infoList.get(4);
                        boolean forceLogin2 = (boolean) infoList.get(5);

                        bindParams = infoList;
                        AccountManager.getInstance().bindThirdPartyAccount(thirdpartyAccount,
                                "", nickName2, accessToken2,
                                tokenType2,  new ZhifubaoBindCallback(), thirdPartyBindCallback2, forceLogin2);
                    }
                    break;
                    // PHONE opens the phone bind entry with true; the unbind branch opens it with
                    // false.
                    case PHONE:
                        AccountManager.getInstance().openPhoneBindEntry(true);
                        break;
                    default:
                        break;
                }
            }
        }else if(MessageDef.MSG_ACCOUNT_UNBIND_WITH_THIRDPARTY == type){
            ArrayList<Object> infoList = (ArrayList<Object>) msg.obj;
            if (infoList != null) {
                ThirdPartyAccountEnum thirdpartyAccount = (ThirdPartyAccountEnum) infoList.get(0);
                // Only TAOBAO and ZHIFUBAO unbind through AccountManager, and PHONE opens the
                // entry. Every other value does nothing.
                switch (thirdpartyAccount){
                    case TAOBAO:
                    case ZHIFUBAO:
                        AccountManager.getInstance().unbindThirdPartyAccount(thirdpartyAccount,new ThirdPartyUnbindCallback());
                        break;
                    case PHONE:
                        AccountManager.getInstance().openPhoneBindEntry(false);
                        break;

                }
            }
        }else if(MessageDef.MSG_ACCOUNT_TRUST_LOGIN_THIRDPARTY == type) {

        }else if(MessageDef.MSG_ACCOUNT_HAD_BIND_THIRD_PARTY == type){
            // Acts only after a TAOBAO or ZHIFUBAO bind has stored bindParams. msg.obj must be a
            // BindConfirmEvent, whose bound account name and detail are shown in the dialog.
            if (bindParams != null) {
                // Copies the reference into a final local so the dialog listener keeps this list
                // even if bindParams is replaced before the user answers.
                final ArrayList<Object> params = bindParams;
                final ThirdPartyAccountEnum thirdpartyAccount = (ThirdPartyAccountEnum) bindParams.get(0);
                BindConfirmEvent thirdPartyBindCallback222 = (BindConfirmEvent) msg.obj;
                new LicenseDialog(thirdpartyAccount, getActivity(), new LicenseDialog.LicenseListener() {
                    @Override
                    public void onAgree() {
                        // On agreement, replays the stored bind with forceLogin fixed to true and
                        // the force-bind callbacks. Other account values do nothing.
                        switch (thirdpartyAccount) {
                            case TAOBAO: {
                                // Reads the same indices as the first TAOBAO bind, so the stored
                                // list feeds the call unchanged.
                                String nickName = (String) params.get(1);
                                String accessToken = (String) params.get(2);
                                TokenTypeEnum tokenType = (TokenTypeEnum) params.get(3);
                                String openId = (String) params.get(4);
                                String avatarUrl = (String) params.get(5);
                                LoginListener thirdPartyBindCallback = (LoginListener) params.get(6);

                                AccountManager.getInstance().bindThirdPartyAccount(thirdpartyAccount,
                                        nickName, openId, accessToken,
                                        tokenType, new TaobaoForceBindCallback(), thirdPartyBindCallback, true);
                            }
                            break;
                            case ZHIFUBAO: {
                                // The local names differ from the first ZHIFUBAO bind, but element
                                // 1 still goes in the third argument and element 2 in the fourth,
                                // matching the original call.
                                String accessToken = (String) params.get(1);
                                String openId = (String) params.get(2);
                                TokenTypeEnum tokenType = (TokenTypeEnum) params.get(3);
                                LoginListener thirdPartyBindCallback = (LoginListener) params.get(4);

                                AccountManager.getInstance().bindThirdPartyAccount(thirdpartyAccount,
                                        "", accessToken, openId,
                                        tokenType, new ZhifubaoForceBindCallback(), thirdPartyBindCallback, true);
                            }
                            break;
                        }
                    }

                    @Override
                    public void onDisagree() {
                        // Picks the caller's listener from index 6 for TAOBAO or index 4 for
                        // ZHIFUBAO, then reports failure with code -1. Any other account value
                        // gets no callback.
                        LoginListener callback = null;
                        if(thirdpartyAccount == ThirdPartyAccountEnum.TAOBAO) {
                            callback = (LoginListener) params.get(6);
                        }
                        if(thirdpartyAccount == ThirdPartyAccountEnum.ZHIFUBAO) {
                            callback = (LoginListener) params.get(4);
                        }
                        if(callback != null) {
                            callback.onFail("", -1, "force bind disagree");
                        }
                    }
                }, thirdPartyBindCallback222.getBoundAccountName(), thirdPartyBindCallback222.getBoundAccountDetail()).show();
            }
        }else if(MessageDef.MSG_LOGIN_WITH_ALIPAY == type) {
            ArrayList<Object> infoList = (ArrayList<Object>) msg.obj;
            if (infoList != null) {
                // Layout: 0 token, 1 open id, 2 listener. The token is passed where other branches
                // pass the nickname.
                String token = (String) infoList.get(0);
                String openId = (String) infoList.get(1);
                LoginListener thirdPartyLoginCallback = (LoginListener) infoList.get(2);
                AccountManager.getInstance().loginWithThirdParty(ThirdParyBean.ZHIFUBAO, token, openId, thirdPartyLoginCallback);
            }
        }  else if (MessageDef.MSG_ASYNC_BIND_WITH_MOBILE == type) {
            String authCode = (String) msg.obj;
            AccountManager manager = AccountManager.getInstance();
            Boolean isUnbind = Boolean.FALSE;
            // Runs the mobile-auth bind as a ThreadManager task instead of on the calling thread,
            // with isUnbind fixed to FALSE.
            ThreadManager.executeTask(() -> AccountManager.bindMobileByMobileAuth(manager, authCode, isUnbind));
        } else if (MessageDef.MSG_ASYNC_SMS_CODE_FOR_BIND == type) {
            boolean isUnbind = false;
            Object[] params = (Object[]) msg.obj;
            // The third element is honored only when the array has exactly three entries and it is
            // a Boolean. For example, {phone, callback} stays a bind with isUnbind false.
            if (params.length == 3 && params[2] instanceof Boolean) {
                isUnbind = (Boolean)params[2];
            }
            AccountManager.getInstance().sendSmsCodeForAccountBind(isUnbind, (String) params[0],
                    (ValueCallback<Integer[]>) params[1]);
        } else if (MessageDef.MSG_ASYNC_BIND_WITH_SMS_CODE == type) {
            String phoneNumber = String.valueOf(((List) msg.obj).get(0));
            String smsCode = String.valueOf(((List) msg.obj).get(1));
            boolean isUnbind = false;
            // An optional third element must be a String and goes through parseBoolean. "TRUE"
            // gives true, while "yes" or null gives false. A Boolean element throws
            // ClassCastException.
            if (((List<Object>) msg.obj).size() == 3) {
                isUnbind = Boolean.parseBoolean((String) ((List<Object>) msg.obj).get(2));
            }
            AccountManager.getInstance().bindMobilePhoneBySmsCode(phoneNumber, smsCode, false,false, isUnbind);
        }
        else if (MessageDef.MSG_INIT_ACCOUNT_MANAGER == type) {
            // Calls getInstance only for its side effect and discards the returned manager.
            AccountManager.getInstance();
        }
    }

    @Override
    public void onNotification(int type, Message msg) {
        // Reacts only when arg1 is 0 and the current top window is a WebWindow showing its home
        // page.
        if (NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED == type && msg.arg1 == 0) {
            AbsWindow topWindow = getWindowManager().getCurrentWindow();
            if (topWindow instanceof WebWindow && ((WebWindow) topWindow).isInHomePage()) {
                HomepageVisibilityTracker.onFirstShow();

                SubscriptionUpdater updater = SubscriptionUpdater.getInstance();
                // The updater is fetched on the current thread, and the check against the captured
                // top window runs in a task posted to ThreadManager.
                ThreadManager.postTask(() -> SubscriptionUpdater.checkUpdate(updater, topWindow));
            }
        }
    }
}
