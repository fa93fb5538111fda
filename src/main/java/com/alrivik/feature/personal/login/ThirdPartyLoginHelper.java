/*
 * Static entry points for third-party login, binding and unbinding, plus small login-dialog
 * helpers. Login and bind each put a per-platform listener into that platform's static callback
 * holder and then call LoginPlatformManager.login, so the holder is set before the SDK can answer,
 * and a later call replaces any pending listener. Unbinding and phone binding skip the SDKs and
 * only post a bus message naming the account. The dialog helpers add an agreement line, send a
 * verify-code help request to a web page or a delayed confirm dialog, and close the login page.
 */
package com.alrivik.feature.personal.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.ucweb.common.util.thread.ThreadManager;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.alrivik.BrowserActivity;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.dialog.MobileBindingDialog;
import com.alrivik.feature.personal.login.dialog.LoginDialog2;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.PageCleaner;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.login.LoginListener;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginPlatformManager;
import com.ucweb.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import appcontext.ActivityHolder;
import alipaylogin.AlipayLoginBridge;
import cms.CmsConfig;
import dimen.DimenUtil;
import dingtalklogin.DingTalkCallbackHolder;
import com.alrivik.feature.personal.login.LoginStatReporter;
import messaging.MessageBus;
import qqlogin.QqCallbackHolder;
import taobaologin.TaobaoLoginBridge;
import app.common.text.StringUtil;
import wechatlogin.WeChatCallbackHolder;
import weibologin.WeiboCallbackHolder;

public class ThirdPartyLoginHelper {
    public static final String[] DEFAULT_LOGIN_TYPES = {"qq", "alipay", "taobao", "weibo", "dingding"};


    /**
     * Only Taobao, Alipay and phone accounts are handled; each sends the same unbind message with
     * a one-entry list naming the account, and any other enum value does nothing.
     */
    public static void unbindThirdParty(Activity activity, ThirdPartyAccountEnum bindedAccount) {
        List<Object> args = new ArrayList<>();
        switch (bindedAccount) {
            case TAOBAO:
                args.add(ThirdPartyAccountEnum.TAOBAO);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_ACCOUNT_UNBIND_WITH_THIRDPARTY, 0, 0, args);
                break;
            case ZHIFUBAO:
                args.add(ThirdPartyAccountEnum.ZHIFUBAO);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_ACCOUNT_UNBIND_WITH_THIRDPARTY, 0, 0, args);
                break;
            case PHONE:
                args.add(ThirdPartyAccountEnum.PHONE);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_ACCOUNT_UNBIND_WITH_THIRDPARTY, 0, 0, args);
                break;
            default:
                break;
        }
    }

    public static void loginWithThirdParty(Activity activity, ILoginWays.LoginType loginType, LoginListener bindCallback) {
        // Runs before the switch on every call, whichever platform is chosen.
        AlipayLoginInitializer.initAlipay();
        // The start stat is recorded for every type, including any type the switch ignores.
        LoginStatReporter.statLoginStart(loginType);
        switch (loginType) {
            // For WeChat, QQ, Weibo and DingTalk the listener is built from the login type alone,
            // so bindCallback is passed only to the Taobao and Alipay listeners.
            case WECHAT:
                WeChatCallbackHolder.callback = new WeChatLoginListener(loginType);
                LoginPlatformManager.login(activity, LoginPlatform.WEIXIN);
                break;
            case QQ:
                QqCallbackHolder.callback = new QqLoginListener(loginType);
                LoginPlatformManager.login(activity, LoginPlatform.QQ);
                break;
            case WEIBO:
                WeiboCallbackHolder.callback = new WeiboLoginListener(loginType);
                LoginPlatformManager.login(activity, LoginPlatform.WEIBO);
                break;
            case TAOBAO:
                TaobaoLoginBridge.callback = new TaobaoLoginCallback(loginType, bindCallback);
                LoginPlatformManager.login(activity, LoginPlatform.TAOBAO);
                break;
            case ALIPAY:
                AlipayLoginBridge.callback = new AlipayLoginListener(loginType, bindCallback);
                LoginPlatformManager.login(activity, LoginPlatform.ALIPAY);
                break;
            case DINGTALK:
                DingTalkCallbackHolder.setCallback(new DingTalkLoginListener(loginType));
                LoginPlatformManager.login(activity, LoginPlatform.DINGTALK);
            default:
                break;
        }
    }

    /**
     * Binding mirrors loginWithThirdParty but switches on the account enum, maps each account to a
     * fixed login type and gives every listener the caller's callback and confirm flag. No start
     * stat is recorded here.
     */
    public static void loginOrBind(Activity activity, ThirdPartyAccountEnum account, LoginListener bindCallback, boolean confirmBind) {
        AlipayLoginInitializer.initAlipay();
        List<Object> args;
        switch (account) {
            case TAOBAO:
                // A fresh list for each call, which TaobaoBindListener fills on success.
                args = new ArrayList<>();
                TaobaoLoginBridge.callback = new TaobaoBindListener(ILoginWays.LoginType.TAOBAO, args, bindCallback, confirmBind);
                LoginPlatformManager.login(activity, LoginPlatform.TAOBAO);
                break;
            case QQ:
                QqCallbackHolder.callback = new QqBindListener(ILoginWays.LoginType.QQ, bindCallback, confirmBind);
                LoginPlatformManager.login(activity, LoginPlatform.QQ);
                break;
            case ZHIFUBAO:
                AlipayLoginBridge.callback = new AlipayBindListener(ILoginWays.LoginType.ALIPAY, bindCallback, confirmBind);
                LoginPlatformManager.login(activity, LoginPlatform.ALIPAY);
                break;
            case WECHAT:
                WeChatCallbackHolder.callback = new WeChatBindListener(ILoginWays.LoginType.WECHAT, bindCallback, confirmBind);
                LoginPlatformManager.login(activity, LoginPlatform.WEIXIN);
                break;
            case WEIBO:
                WeiboCallbackHolder.callback = new WeiboBindListener(ILoginWays.LoginType.WEIBO, bindCallback, confirmBind);
                LoginPlatformManager.login(activity, LoginPlatform.WEIBO);
                break;
            case PHONE:
                // Phone binding needs no SDK: it sends the bind message with just the account
                // enum, without bindCallback or confirmBind.
                args = new ArrayList<>();
                args.add(ThirdPartyAccountEnum.PHONE);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_ACCOUNT_BIND_WITH_THIRDPARTY, 0, 0, args);
                break;
            case DINGTALK:
                DingTalkCallbackHolder.setCallback(new DingTalkBindListener(ILoginWays.LoginType.DINGTALK, bindCallback, confirmBind));
                LoginPlatformManager.login(activity, LoginPlatform.DINGTALK);
            default:
                break;
        }
    }

    /**
     * Does nothing for a null root. The size is set in pixels from a 14dp conversion, so it scales
     * with screen density but not with the user's font scale.
     */
    public static void addAgreementNotice(Context context, LinearLayout root) {
        if (null == root) {
            return;
        }
        TextView agreement = new TextView(context);
        agreement.setText(ResourceUtil.getString(R.string.personal_login_agreement_notify));
        agreement.setTextColor(ResourceUtil.getColor("Text_Black"));
        agreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.F));
        agreement.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DimenUtil.dpToPx(30), DimenUtil.dpToPx(15), DimenUtil.dpToPx(30), 0);
        root.addView(agreement, params);
    }

    public static void handleVerifyCodeRequest(Dialog dialog, MaterialEditText phoneNumEditText) {
        // A null edit text or a null text both yield an empty number.
        final String phoneNum = null != phoneNumEditText && null != phoneNumEditText.getText() ? phoneNumEditText.getText().toString() : "";
        // MobileBindingDialog and LoginDialog2 count as bind dialogs for stats. Every other dialog, and
        // null, counts as login.
        final String dialogType = dialog instanceof MobileBindingDialog || dialog instanceof LoginDialog2 ? "bind" : "login";
        // A non-empty configured URL always wins: the dialog is dismissed and the page opened
        // whatever number was typed. The empty-number check applies only when no URL is
        // configured.
        final String verifyCodeRequestPageUrl = CmsConfig.getString("cms_did_not_receive_verify_code_url_config", "");
        if (StringUtil.isNotEmpty(verifyCodeRequestPageUrl)) {
            if (null != dialog) {
                dialog.dismiss();
            }
            WebWindowParams params = new WebWindowParams();
            params.tabId = verifyCodeRequestPageUrl;
            params.isPinned = true;
            // closeLoginPage runs first, so a non-browser top activity is finished before the load
            // request goes out.
            closeLoginPage();
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            HashMap<String, String> infoItems = new HashMap<>();
            // Type 1 marks the web-page route and type 0, below, the dialog route. The event name
            // depends on whether the dialog counted as a bind dialog.
            infoItems.put("type", "1");
            if ("bind".equals(dialogType)) {
                StatAgent.onEvent(PersonalLoginStatConstants.bindVerificationCodeClickEvent, infoItems);
            } else {
                StatAgent.onEvent(LoginStatReporter.verificationCodeClickEvent, infoItems);
            }
        } else {
            // With no URL and an empty number, nothing happens and no stat is sent.
            if (!StringUtil.isNotEmpty(phoneNum)) {
                return;
            }
            if (null != dialog && null != dialog.getWindow()) {
                Window window = dialog.getWindow();
                View focusView = window.getCurrentFocus();
                // hiding the keyboard needs a focused view's window token
                if (null == focusView) {
                    // With nothing focused, a hidden EditText tagged keyboardTagView is looked up,
                    // or added once at zero size to the decor view, and then focused. Repeated
                    // calls reuse it instead of adding more.
                    View decorView = window.getDecorView();
                    focusView = decorView.findViewWithTag("keyboardTagView");
                    if (null == focusView) {
                        focusView = new EditText(window.getContext());
                        focusView.setTag("keyboardTagView");
                        ((ViewGroup) decorView).addView(focusView, 0, 0);
                    }
                    focusView.requestFocus();
                }
                InputMethodManager manager = (InputMethodManager) com.veltatix.base.utils.m_2.b().getSystemService(Context.INPUT_METHOD_SERVICE);
                // A null manager only skips the keyboard hide; the confirm dialog is still
                // scheduled.
                if (null != manager) {
                    manager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }
            Runnable showConfirmUiRunnable = new ShowDialogRunnable(dialog, phoneNum);
            // The dialog is posted to the UI thread after 250 ms, so it comes after the keyboard
            // hide request rather than in the same pass.
            ThreadManager.postTask(ThreadManager.THREAD_UI, null, showConfirmUiRunnable, null, false, 250L);
            HashMap<String, String> infoItems = new HashMap<>();
            infoItems.put("type", "0");
            if ("bind".equals(dialogType)) {
                StatAgent.onEvent(PersonalLoginStatConstants.bindVerificationCodeClickEvent, infoItems);
            } else {
                StatAgent.onEvent(LoginStatReporter.verificationCodeClickEvent, infoItems);
            }
        }
    }

    public static void closeLoginPage() {
        boolean[] result = {false};
        // Sent synchronously, so its handler has run before the next steps; the one-element array
        // is a slot the handler can write into.
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_ON_VIDEO_CONTAINER_KEYBACK, -1, 0, result);
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_DISMISS_SNIFF_TOOLBOX_DIALOG);
        Activity currentActivity = ActivityHolder.getInstance().getTopActivity();
        // Only a top activity that is not a BrowserActivity is finished, so the main browser
        // screen stays open.
        if (!(currentActivity instanceof BrowserActivity)) {
            currentActivity.finish();
        }
        PageCleaner.INSTANCE.clean();
    }
}
