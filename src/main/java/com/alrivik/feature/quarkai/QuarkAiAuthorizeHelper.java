/*
 * Runs the older one-tap authorization for JS callers: the user must be logged in, must have a
 * bound phone, and must accept an agreement dialog, and the outcome goes back as a JSON code and
 * message. authorize chooses between this chain and the newer helper's flow using a CMS switch.
 * The chain nests the callbacks of ensureLoggedIn, checkLoggedIn and showAuthorizeDialog, so each
 * step runs only after the one before it reports true. Acceptance is kept in a preference flag,
 * and a later call that finds the flag set skips the dialog.
 */
package com.alrivik.feature.quarkai;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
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
import com.alrivik.feature.personal.mianpage.PersonalAccountInfoHandler;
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
import weakref.CollectionUtils;
import cms.CmsConfig;
import message.MessageBus;
import account.AccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuarkAiAuthorizeHelper {

    /**
     * Preference key for the stored authorization flag; within this class it is only ever written
     * as true and never cleared.
     */
    private static final String PREF_KEY_AUTHORIZE = "quark_ai_authorize_status";

    /**
     * 校验绑定手机
     */
    public static void checkLoggedIn(ValueCallback<Boolean> callback) {
        //1.校验本地账号信息
        AccountInfo info = AccountManager.getInstance().getAccountInfo();
        // The check here is for a bound phone. A cached account with a bound phone answers true at
        // once; otherwise the profile is fetched again and LoginCheckCallback supplies the answer.
        if (info != null && info.isPhoneBound()) {
            callback.onReceiveValue(true);
            return;
        }
        //2.重新请求接口查询
        AccountManager.getInstance().getAccountProfileAsync(new LoginCheckCallback(callback), null);
    }

    /**
     * 拉起登录
     */
    public static void ensureLoggedIn(ValueCallback<Boolean> resultCallback) {
        // If the user is already logged in, the answer is true and comes back synchronously.
        // Otherwise the login window opens and the answer arrives later through the listener
        // below.
        if (AccountManager.getInstance().isLoggedIn()) {
            // 账户已登录
            resultCallback.onReceiveValue(true);
            return;
        }
        // 账户未登录，拉起账户页
        List list = new ArrayList();
        // The login-window message carries a three-item list in this order: a false flag, an
        // AccountDefine naming the login and bind sources, and the string "2".
        list.add(false);
        list.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.QUARK_AI, AccountDefine.BindSource.WEBVIEW_TOOL_PIC_COMBINE));
        list.add("2");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, list);
        // Registered after the window is requested. It reacts only to login success or cancel and
        // unregisters itself in both cases, so other events leave it registered.
        LoginManager.getInstance().addListener(new LoginListener() {
            @Override
            public void onAccountInfoFail() {

            }

            @Override
            public void onAccountUpdate() {

            }

            @Override
            public void onAccountInfoSuccess() {

            }

            @Override
            public void onLoginSuccess() {
                // A successful login through this path also sets the authorization flag, before
                // the callback runs.
                setAuthorized();
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(true);
                }
                LoginManager.getInstance().removeListener(this);
            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onAuthSuccess() {

            }

            @Override
            public void onLoginCancel() {
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(false);
                }
                LoginManager.getInstance().removeListener(this);
            }
        });

    }

    /**
     * 获取授权状态
     */
    public static boolean isAuthorized() {
        return PreferenceStore.getBoolean(PREF_KEY_AUTHORIZE, false);
    }

    /**
     * 一键授权
     * 1.登录
     * 2.绑定手机
     * 3.授权弹窗
     */
    public static void authorize(JsApiCallback jsCallback) {
        // The CMS switch defaults to true, so with no configured value the newer helper's flow
        // runs and none of the chain below does.
        boolean showNewAuthDialog = CmsConfig.getBooleanConfig("cms_mobile_auth_global_config", true);
        if (showNewAuthDialog) {
            QuarkAiAuthorizeHelperNew.startAuthorizeFlow(jsCallback);
        } else {
            ULog.i("AiAuthorize", "login and bind start");
            //1.必须登录
            ensureLoggedIn(loginResult -> {
                // Each step compares against Boolean.TRUE, so false or null falls into that step's
                // failure branch.
                if (loginResult == Boolean.TRUE) {
                    //2.必须绑机
                    checkLoggedIn(boundResult -> {
                        if (boundResult == Boolean.TRUE) {
                            //3.检查弹窗
                            if (isAuthorized()) {
                                ULog.i("AiAuthorize", "has_success");
                                callbackResult(jsCallback, 0, "success");
                            } else {
                                //4.展示授权弹窗
                                showAuthorizeDialog(agreeResult -> {
                                    if (agreeResult == Boolean.TRUE) {
                                        ULog.i("AiAuthorize", "success");
                                        callbackResult(jsCallback, 0, "success");
                                    } else {
                                        ULog.i("AiAuthorize", "not_agree");
                                        callbackResult(jsCallback, -3, "not_agree");
                                    }
                                });
                            }
                        } else {
                            ULog.i("AiAuthorize", "not bind phone");
                            callbackResult(jsCallback, -2, "not_bindphone");
                        }
                    });
                } else {
                    ULog.i("AiAuthorize", "not login");
                    callbackResult(jsCallback, -1, "not_login");
                }
            });
        }

    }

    /**
     * Wraps the code and message in a JSON object and always reports status OK to the JS side, so
     * callers must read the code field to tell success from failure.
     */
    private static void callbackResult(JsApiCallback jsCallback, int statusCode, String message) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", statusCode);
            data.put("message", message);
        } catch (JSONException ignore) {
        }
        // A JSONException from put is swallowed, so the result is still sent with whatever fields
        // were added before it.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, data);
        jsCallback.onResult(result);
    }

    /**
     * Fetches the account profile only when the user is logged in and no account info is cached
     * yet. Any exception is swallowed, so this never throws to its caller.
     */
    public static void syncAccountInfo() {
        try {
            if (AccountManager.getInstance().isLoggedIn()) {
                // 账户登录中
                if (AccountManager.getInstance().getAccountInfo() != null) {
                    // 账户数据同步成功过，则跳过
                    return;
                }
                AccountManager.getInstance().getAccountProfileAsync(new PersonalAccountInfoHandler(), null);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public static void setAuthorized() {
        PreferenceStore.putBoolean(PREF_KEY_AUTHORIZE, true);
    }

    /**
     * Builds and shows the agreement dialog. Its content text gets link spans for each highlight,
     * paired by index with a deeplink. The buttons go to ConfirmDialogListener, and cancelling
     * reports false.
     */
    public static void showAuthorizeDialog(ValueCallback<Boolean> resultCallback) {
        // Built-in defaults are two highlighted titles and two matching agreement links, kept in
        // the same order so that index i of each list belongs together.
        List<String> highlights = new ArrayList<>();
        highlights.add("《星云智能服务个人信息处理规则》");
        highlights.add("《星云智能服务协议》");
        List<String> deeplinks = new ArrayList<>();
        deeplinks.add("https://terms.example/legal-agreement/terms/c_end_product_protocol/20240531111308643/20240531111308643.html");
        deeplinks.add("https://terms.example/legal-agreement/terms/c_platform_service_agreement/20240531115521894/20240531115521894.html");
        String mTitle = "功能使用须知";
        String mContent = "请阅读并同意以下协议《星云智能服务个人信息处理规则》、《星云智能服务协议》";
        CMSData<QuarkAiAuthorizeConfigCmsData> data = CMSService.getInstance().getMultiDataConfig("cms_ai_home_authorize_config", QuarkAiAuthorizeConfigCmsData.class);
        // Only the first CMS entry is used. It replaces the defaults only when both of its lists
        // are present and equally long, and in that case the title and message come from it as
        // well. For example, an entry with two highlights and one deeplink keeps all the defaults.
        if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
            QuarkAiAuthorizeConfigCmsData mConfigCmsData = data.getBizDataList().get(0);
            if (mConfigCmsData.highlights != null && mConfigCmsData.deeplinks != null &&
                    mConfigCmsData.deeplinks.size() == mConfigCmsData.highlights.size()) {
                mTitle = mConfigCmsData.title;
                mContent = mConfigCmsData.message;
                deeplinks.clear();
                highlights.clear();
                for (int i = 0; i < mConfigCmsData.highlights.size(); i++) {
                    highlights.add(mConfigCmsData.highlights.get(i).regular);
                    deeplinks.add(mConfigCmsData.deeplinks.get(i).regular);
                }
            }
        }
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        dialog.setTitleText(mTitle);
        dialog.getTitleView().setTextColor(ResourceUtil.getColor("text_black"));
        SpannableString spString = new SpannableString(mContent);
        for (int i = 0; i < highlights.size(); i++) {
            String highlight = highlights.get(i);
            String deeplink = deeplinks.get(i);
            // Each highlight gets its own DismissDialogCallback wrapping this dialog, which serves
            // as that span's click callback.
            ValueCallback<Boolean> clickHandler = new DismissDialogCallback(dialog);
            setSpanClickListener(mContent, highlight, deeplink, spString, clickHandler);
        }
        // Passed as SPANNABLE so the spans set above stay attached to the text.
        dialog.setContentText(spString, TextView.BufferType.SPANNABLE, 0);
        dialog.setDialogType(1);
        dialog.setButtonTexts("同意并继续", "不同意并退出");
        dialog.setYesButtonTextColor(-1);
        dialog.setYesButtonBackground(-15903745, -15903745);
        // A touch outside cancels the dialog, and the cancel listener below reports that as false;
        // the button listener handles agree and refuse.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnClickListener(new ConfirmDialogListener(resultCallback));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(false);
                }
            }
        });
        dialog.show();
        // Account info is synced on a worker thread while the dialog is showing.
        ThreadManager.execute(() -> syncAccountInfo());
    }

    // 为文本中每处关键字加上协议链接、高亮色和粗体
    private static void setSpanClickListener(String string, String keyword, String url, SpannableString spString, ValueCallback IProDialog2) {
        // Marks every occurrence, not just the first, because position moves to the end of each
        // match before the next search. Example: keyword "ab" in "ab-ab" gets spans at 0-2 and
        // 3-5, then indexOf returns -1 and the loop ends.
        int position = 0;
        while (string.indexOf(keyword, position) != -1) {
            int start = string.indexOf(keyword, position);
            int keywordLength = keyword.length();
            position = keywordLength + start;
            AgreementLinkSpan agreementLinkSpan = new AgreementLinkSpan(url, IProDialog2);
            // The link, color and bold spans share one range. EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge out of the spans.
            spString.setSpan(agreementLinkSpan, start, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan colorSpan;
            StyleSpan boldSpan;
            int highLightColor = ResourceUtil.getColor("Text_Black");
            colorSpan = new ForegroundColorSpan(highLightColor);
            spString.setSpan(colorSpan, start, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            boldSpan = new StyleSpan(Typeface.BOLD);
            spString.setSpan(boldSpan, start, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

}
