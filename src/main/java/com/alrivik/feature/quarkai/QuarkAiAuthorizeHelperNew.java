/*
 * Runs an authorization sequence started from a JS call: make sure the user is logged in, then
 * that a mobile number is verified, then that the agreement is accepted, and report a single JSON
 * code to the JS callback. startAuthorizeFlow either reads the account profile directly or opens
 * the login panel and registers a listener. fetchAccountInfo branches on the profile and two
 * persisted flags. showProtocolDialog builds the consent dialog, which remote config can override,
 * and sends the answer through handleProtocolResult. The static sAuthFlow blocks a second
 * mobile-auth window while one is pending.
 */
package com.alrivik.feature.quarkai;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.quarkai.model.QuarkAiAuthorizeConfigCmsData;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import fv2.PreferenceStore;
import login.LoginListener;
import login.LoginManager;
import jsapi.JsApiCallback;
import messaging.MessageBus;
import weakref.CollectionUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuarkAiAuthorizeHelperNew {
    private static final String TAG = "AiAuthorizeNew";

    /**
     * Preference keys that persist the two finished steps across sessions; both read as false when
     * nothing is stored.
     */
    private static final String KEY_PROTOCOL_AGREED = "quark_ai_protocol_agreed";
    private static final String KEY_MOBILE_VERIFIED = "quark_ai_mobile_verified";

    /**
     * Listener for the pending mobile-auth step. While it is non-null, startMobileAuth returns at
     * once; package code can read or replace it through getAuthFlow and setAuthFlow.
     */
    private static LoginListener sAuthFlow;


    public static void startAuthorizeFlow(JsApiCallback jsCallback) {
        ULog.i(TAG, ">>>>> 启动新授权流程 <<<<<");

        // Without a callback no result can be delivered, so the flow stops before any UI is shown.
        if (jsCallback == null) {
            ULog.e(TAG, "JS回调为空");
            return;
        }

        if (AccountManager.getInstance().isLogin()) {
            ULog.i(TAG, "已登录，直接处理");
            fetchAccountInfo(jsCallback);
        } else {
            showLoginPanel(jsCallback);
        }
    }

    private static void showLoginPanel(JsApiCallback jsCallback) {
        // The panel payload is positional: a false flag, the login definition and the string "2",
        // sent together as one message object.
        ArrayList<Object> panelList = new ArrayList<>();
        panelList.add(false);
        panelList.add(new AccountDefine(
                AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                AccountDefine.LoginSource.QUARK_AI,
                AccountDefine.BindSource.QUARK_AI
        ));
        panelList.add("2");
        
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, panelList);
        // The login outcome is handled by AuthorizeLoginListener, which holds the same JS callback
        // so it can continue the flow.
        LoginManager.getInstance().addListener(new AuthorizeLoginListener(jsCallback));
    }

    private static void fetchAccountInfo(JsApiCallback jsCallback) {
        // Work is posted through ThreadManager instead of running inside the profile callback,
        // because it may create dialogs.
        AccountManager.getInstance().getAccountProfileAsync(accountInfo -> ThreadManager.post(() -> {
            ULog.i(TAG, "账号信息: " + (accountInfo != null ? "isMobileBind=" + accountInfo.isMobileBound() : "null"));

            // The persisted flags are checked first. A user who finished both steps earlier gets
            // success even when the profile is null.
            if (isAuthorizationComplete()) {
                ULog.i(TAG, "已完成所有流程");
                sendResult(jsCallback, 0, "success");
                return;
            }

            // Since && binds tighter than ||, this reads as (profile present and mobile bound) or
            // locally verified. For example, a null profile with the verified flag set still leads
            // to the agreement check.
            if (accountInfo != null && accountInfo.isMobileBound() || isMobileVerified()) {
                ULog.i(TAG, "已有手机号");
                if (isProtocolAgreed()) {
                    ULog.i(TAG, "已同意协议，流程完成");
                    sendResult(jsCallback, 0, "success");
                } else {
                    ULog.i(TAG, "弹出协议弹窗");
                    showProtocolDialog(jsCallback);
                }
            } else {
                ULog.i(TAG, "无手机号，启动认证流程");
                // A null or false answer counts as cancel and returns code -2. Only true persists
                // the verified flag and moves on to the agreement dialog.
                startMobileAuth(isConfirmed -> {
                    if (isConfirmed != null && isConfirmed) {
                        markMobileVerified();
                        ULog.i(TAG, "认证成功，弹出协议");
                        showProtocolDialog(jsCallback);
                    } else {
                        ULog.i(TAG, "用户取消认证");
                        sendResult(jsCallback, -2, "not_auth_or_bind");
                    }
                });
            }
        }), null);
    }

    public static boolean isMobileVerified() {
        return PreferenceStore.getBoolean(KEY_MOBILE_VERIFIED, false);
    }

    public static void markMobileVerified() {
        PreferenceStore.putBoolean(KEY_MOBILE_VERIFIED, true);
    }

    public static boolean isProtocolAgreed() {
        return PreferenceStore.getBoolean(KEY_PROTOCOL_AGREED, false);
    }

    /**
     * Both flags must be true; mobile binding reported by the profile alone does not count here.
     */
    public static boolean isAuthorizationComplete() {
        return isMobileVerified() && isProtocolAgreed();
    }

    static void queryAccountInfo(JsApiCallback jsCallback) {
        fetchAccountInfo(jsCallback);
    }

    static void sendResult(JsApiCallback jsCallback, int code, String msg) {
        sendJsResult(jsCallback, code, msg);
    }

    static void showProtocolDialog(JsApiCallback jsCallback) {
        // The Yes/No click listener and the cancel listener both feed this one callback, so every
        // way of closing the dialog reaches handleProtocolResult.
        ValueCallback<Boolean> valueCallback = agree -> handleProtocolResult(jsCallback, agree);

        ArrayList<String> subMessages = new ArrayList<>();
        subMessages.add("《夸克智能服务个人信息处理规则》");
        subMessages.add("《夸克智能服务协议》");

        ArrayList<String> subMessageLinks = new ArrayList<>();
        subMessageLinks.add("https://terms.example/agreement/product-protocol.html");
        subMessageLinks.add("https://terms.example/agreement/service-agreement.html");

        String title = "功能使用须知";
        String message = "请阅读并同意以下协议《夸克智能服务个人信息处理规则》、《夸克智能服务协议》";

        // Remote config replaces the built-in title, message and link pairs only when its first
        // entry has highlight and deeplink lists of equal size. The two lists are paired by index,
        // so highlight i opens deeplink i.
        CMSData<QuarkAiAuthorizeConfigCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_ai_home_authorize_config", QuarkAiAuthorizeConfigCmsData.class);
        if(cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())){
            QuarkAiAuthorizeConfigCmsData config = cmsData.getBizDataList().get(0);
            if(config.highlights != null && config.deeplinks != null && config.deeplinks.size()==config.highlights.size()){
                title = config.title;
                message = config.message;
                subMessages.clear();
                subMessageLinks.clear();
                for(int i=0; i<config.highlights.size();i++){
                    subMessages.add(config.highlights.get(i).regular);
                    subMessageLinks.add(config.deeplinks.get(i).regular);
                }
            }
        }

        ProDialog2 proDialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        proDialog.setTitleText(title);
        proDialog.getTitleView().setTextColor(ResourceUtil.getColor("text_black"));
        SpannableString tip = new SpannableString(message);
        for (int i = 0; i < subMessages.size(); i++) {
            String subMessage = subMessages.get(i);
            String link = subMessageLinks.get(i);
            // One dismiss listener per link text, shared by every span made for that text.
            DismissDialogCallback spanClickListener = new DismissDialogCallback(proDialog);
            // Mark every occurrence of the link text as a bold, colored, clickable span
            int end = 0;
            // Searching resumes at the end of the last match, so matches never overlap. For the
            // message "A《X》B《X》" and the link text "《X》", the first match covers 1 to 4, the
            // second covers 5 to 8, and the next search returns -1.
            while (message.indexOf(subMessage, end) != -1) {
                int start = message.indexOf(subMessage, end);
                end = subMessage.length() + start;
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and StyleSpan(1) is Typeface.BOLD.
                tip.setSpan(new AgreementLinkSpan(link, spanClickListener), start, end, 33);
                tip.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), start, end, 33);
                tip.setSpan(new StyleSpan(1), start, end, 33);
            }
        }
        proDialog.setMessage(tip, TextView.BufferType.SPANNABLE, 0);
        proDialog.setDialogType(1);
        proDialog.setButtonTexts("同意并继续", "不同意并退出");
        // The color int -1 is opaque white.
        proDialog.setYesButtonTextColor(-1);
        int bgColor = -15903745;
        proDialog.setYesButtonBackground(bgColor, bgColor);
        // A touch outside cancels the dialog, and the cancel listener reports that through
        // valueCallback.
        proDialog.setCanceledOnTouchOutside(true);
        proDialog.setOnClickListener(new AuthorizeDialogClickListener(proDialog, valueCallback));
        proDialog.setOnCancelListener(new AuthorizeCancelListener(valueCallback));

        if(!proDialog.isShowing()) {
            proDialog.show();
            ULog.i(TAG, "协议弹窗已显示");
        } else {
            ULog.w(TAG, "协议弹窗已经在显示中");
        }
    }

    public static void handleProtocolResult(JsApiCallback jsCallback, Boolean isConfirmed) {
        // Only a confirmed answer stores the agreement flag; declining leaves it unset, so the
        // dialog appears again on the next run.
        if (isConfirmed) {
            PreferenceStore.putBoolean(KEY_PROTOCOL_AGREED, true);
            sendJsResult(jsCallback, 0, "success");
        } else {
            sendJsResult(jsCallback, -3, "not_agree");
        }
    }

    /**
     * The auth result arrives asynchronously through the listener registered below, not through a
     * return value.
     */
    static void startMobileAuth(ValueCallback<Boolean> callback) {
        if (sAuthFlow != null) {
            ULog.w(TAG, "认证流程已在进行中，忽略重复调用");
            return;
        }

        AccountDefine accountDefine = new AccountDefine(
                AccountDefine.Style.POPUP,
                AccountDefine.CallMethod.JS,
                AccountDefine.LoginSource.QUARK_AI,
                AccountDefine.BindSource.QUARK_AI
        );

        sAuthFlow = new AttachmentComponent(callback);
        // Removing before adding keeps the login manager from holding this listener twice.
        LoginManager.getInstance().removeListener(sAuthFlow);
        LoginManager.getInstance().addListener(sAuthFlow);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_MOBILE_AUTH_WINDOW, 0, 0, accountDefine);
        ULog.i(TAG, "已发送 MSG_SHOW_MOBILE_AUTH_WINDOW");
    }

    /**
     * Every result is sent with status OK and carries its outcome in "code" and "message": 0
     * success, -2 mobile auth declined, -3 agreement declined.
     */
    private static void sendJsResult(JsApiCallback callback, int code, String message) {
        if (callback == null) return;
        try {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("message", message);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (JSONException e) {
            // If building the JSON fails, the callback still gets a reply, as UNKNOWN_ERROR with
            // an empty payload.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }

     /**
      * Package-level access to the pending-flow guard, so other code can check it or reset it to
      * null to allow a new mobile-auth attempt.
      */
     static LoginListener getAuthFlow() {
        return sAuthFlow;
    }

     static void setAuthFlow(LoginListener flow) {
        sAuthFlow = flow;
    }
}
