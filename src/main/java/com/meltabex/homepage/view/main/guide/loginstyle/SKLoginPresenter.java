/*
 * Drives a login panel. On construction it asks WebLoginBridge for any existing login info, then
 * always requests phone authentication info and switches the view to a normal style or a
 * masked-phone-number style depending on whether that info arrived. The one-tap, QQ and WeChat
 * actions each first show an agreement dialog whose text carries clickable spans for the agreement
 * names. Only when the user agrees do they post an account definition over MessageBus and start
 * the login. The agreement names, the carrier protocol name and authInfo live in fields shared by
 * the presenter and its inner AgreementSpan, and the protocol name can only be built after
 * showPhoneNumberView has stored authInfo.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.phone.AuthSdkInitializer;
import com.alrivik.feature.account.phone.PhoneAuthInfo;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.ActivityHolder;
import appcontext.AppContextHolder;
import util.StringUtils2;
import login.WebLoginBridge;
import messaging.MessageBus;

import java.util.HashMap;

import org.json.JSONObject;

public class SKLoginPresenter implements AddMorePageData {
    private ISKHomeLoginView view;
    /**
     * Holds the most recently shown agreement dialog so a span click can dismiss it. Each
     * showAgreementDialog call replaces it with a new instance.
     */
    private ProDialog2 agreementDialog;
    private String appToken;
    /**
     * Carrier protocol name wrapped in 《》. It stays null until it is first built while authInfo is
     * non-null, and is never rebuilt after that.
     */
    private String productName;
    private String privacyAgreementName;
    private String softwareAgreementName;
    /**
     * Set only by showPhoneNumberView, so it stays null while the normal view is shown.
     */
    private PhoneAuthInfo authInfo;

    public SKLoginPresenter(ISKHomeLoginView view) {
        this.view = view;
        // The callback parses the returned JSON string and then starts phone authentication.
        WebLoginBridge.checkLoginState(AppContextHolder.getContext(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // A null or empty string skips parsing but still reaches startPhoneAuth below.
                if (!StringUtils2.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        appToken = jsonObject.optString("app_token");
                        jsonObject.optString("login_from", "other_phone");
                        String utdid = jsonObject.optString("utdid", "");
                        String nickName = jsonObject.optString("nickname");
                        if (!TextUtils.isEmpty(appToken) && !TextUtils.isEmpty(nickName)) {
                            StatUtils.getUtdid().equals(utdid);
                        }
                    } catch (Throwable e) {
                        // Malformed login info still falls back to phone authentication.
                    }
                }
                // Runs whether parsing succeeded, threw, or was skipped, so phone authentication
                // is attempted on every construction.
                startPhoneAuth();
            }
        });
    }

    private void startPhoneAuth(){
        AuthSdkInitializer initializer = AuthSdkInitializer.getInstance();
        initializer.getPhoneAuthInfo(AppContextHolder.getContext(), new ValueCallback<PhoneAuthInfo>() {
            @Override
            public void onReceiveValue(final PhoneAuthInfo authInfo) {
                // The result is handed to ThreadManager.post with type 2 before it touches the
                // view, rather than updating the view directly inside the SDK callback.
                ThreadManager.post(2, () -> {
                    // A null result means no phone info is available, so the plain login style is
                    // used.
                    if (authInfo == null) {
                        showNormalView();
                    } else {
                        showPhoneNumberView(authInfo);
                    }
                });
            }
        });
    }

    private void showNormalView(){
        view.setViewType(ISKHomeLoginView.Style.NORMAL);
    }

    /**
     * Stores authInfo before updating the view, because the product name and the product span
     * click both depend on it later.
     */
    private void showPhoneNumberView(PhoneAuthInfo authInfo){
        this.authInfo = authInfo;
        view.setViewType(ISKHomeLoginView.Style.PHONE_NUMBER);
        view.setMaskPhoneNum(authInfo.getMaskPhoneNum());
        String carrier = authInfo.getCarrier();
        // Each of the three carrier codes picks its own carrier string to fill the authentication
        // format. For example "CUCC" fills it with the second string. Any other code leaves the
        // service name untouched.
        if ("CMCC".equals(carrier)) {
            view.setPhoneServiceName(String.format(ResourceUtil.getString(R.string.personal_page_login_authentication),ResourceUtil.getString(R.string.SKLoginPresenter_6f9060a8)));
        } else if ("CUCC".equals(carrier)) {
            view.setPhoneServiceName(String.format(ResourceUtil.getString(R.string.personal_page_login_authentication),ResourceUtil.getString(R.string.SKLoginPresenter_4ee189fb)));
        } else if ("CTCC".equals(carrier)) {
            view.setPhoneServiceName(String.format(ResourceUtil.getString(R.string.personal_page_login_authentication),ResourceUtil.getString(R.string.SKLoginPresenter_a98bf5c0)));
        }
    }

    /**
     * Builds and shows a fresh dialog on every call. The callback goes to both the click listener
     * and the cancel listener, and showProduct decides whether the carrier protocol name is
     * appended to the text.
     */
    private void showAgreementDialog(final ValueCallback<Boolean> callback, boolean showProduct) {
        if (this.softwareAgreementName == null) {
            this.softwareAgreementName = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        }
        if (this.privacyAgreementName == null) {
            this.privacyAgreementName = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
        }
        // The protocol name can only be built once authInfo exists. Without it, productName stays
        // null and the product text is left out.
        if (this.productName == null && authInfo != null) {
            this.productName = "《" + authInfo.getProtocolName() + "》";
        }
        this.agreementDialog = new ProDialog2(AppContextHolder.getContext(),false,false);
        this.agreementDialog.setTitleText(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
        CharSequence cs;
        // When showProduct is true but productName is still null (no phone info), this falls
        // through to the text without the product name.
        if (showProduct&&productName!=null) {
            String text = (ResourceUtil.getString(R.string.menu_mobile_login_agreement_text)+productName);
            SpannableString ss = new SpannableString(text);
            // Spans are added for each agreement name wherever it occurs. The product name
            // appended at the end gets its own span on the following call.
            addAgreementSpans(text,softwareAgreementName,ss);
            addAgreementSpans(text,privacyAgreementName,ss);
            addAgreementSpans(text,productName,ss);
            cs = ss;
        } else {
            String text = (ResourceUtil.getString(R.string.menu_mobile_login_agreement_text));
            SpannableString ss = new SpannableString(text);
            addAgreementSpans(text,softwareAgreementName,ss);
            addAgreementSpans(text,privacyAgreementName,ss);
            cs = ss;
        }
        // The content text is set only when the built text is non-empty.
        if(!TextUtils.isEmpty(cs)){
            this.agreementDialog.setContentText(cs, TextView.BufferType.SPANNABLE,0);
        }
        this.agreementDialog.setButtonTexts(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text),
                ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
        this.agreementDialog.setDialogType(6);
        this.agreementDialog.setOnClickListener(new LoginDialogClickListener(callback));
        this.agreementDialog.setOnCancelListener(new LoginDialogCancelListener(callback));
        this.agreementDialog.setContentGravity(3);
        this.agreementDialog.show();
    }

    /**
     * Marks every non-overlapping occurrence of agreement in text. For example, with text "see X,
     * X" and agreement "X", the first search finds 4 and sets a span over [4,5). The search then
     * resumes at 5, finds 7 and sets [7,8). The next search returns -1 and the loop ends.
     */
    private void addAgreementSpans(String text, String agreement, SpannableString ss){
        int index = 0;
        while (text.indexOf(agreement, index) != -1) {
            int start = text.indexOf(agreement, index);
            index = start + agreement.length();
            ss.setSpan(new AgreementSpan(agreement), start, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void onPageVisible(){
        // Nothing to do when the page becomes visible.
    }

    /**
     * Opens the personal login window in POPUP style with login source "sk_main_page" and
     * needsLogin false, sent as a message rather than by a direct call.
     */
    public void showPersonalLoginWindow(){
        AccountPageConfig config = new AccountPageConfig();
        config.setReserved(false);
        config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.POPUP,
                AccountDefine.CallMethod.MSG, new AccountDefine.LoginSource("sk_main_page"), AccountDefine.BindSource.OTHERS));
        config.setSubTitle("2");
        config.setNeedsLogin(false);
        MessageBus.getInstance().sendMessage(
                MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config);
    }

    /**
     * Sends the same configuration and message as showPersonalLoginWindow.
     */
    public void showPersonalLoginPopup(){
        AccountPageConfig config = new AccountPageConfig();
        config.setReserved(false);
        config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.POPUP,
                AccountDefine.CallMethod.MSG, new AccountDefine.LoginSource("sk_main_page"), AccountDefine.BindSource.OTHERS));
        config.setSubTitle("2");
        config.setNeedsLogin(false);
        MessageBus.getInstance().sendMessage(
                MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config);
    }

    /**
     * Passes showProduct true, so the carrier protocol is listed and clickable when phone info is
     * available.
     */
    public void startOneTapLogin() {
        showAgreementDialog(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean isAgree) {
                if (isAgree) {
                    HashMap<String, String> stat = new HashMap<>();
                    stat.put("ev_ct", "visual");
                    stat.put("loginentry", "sk_main_page");
                    AccountPageConfig config = new AccountPageConfig();
                    config.setReserved(false);
                    config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT,
                            AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.SK_MAIN_PAGE, AccountDefine.BindSource.PERSON));
                    // The account definition is posted before the token request starts, so it is
                    // already on the bus when the login runs.
                    MessageBus.getInstance().sendMessage(
                            MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, config);
                    // Results are handled as follows. A null value is ignored. "success" with a
                    // non-empty phone_token starts mobile-auth login. "success" with an empty
                    // token does nothing. "fail" shows a short toast. Any other result does
                    // nothing.
                    AccountManager.getInstance().getPhoneToken(new ValueCallback<JSONObject>() {
                        @Override
                        public void onReceiveValue(JSONObject value) {
                            if (value != null) {
                                String result = value.optString("result");
                                if ("success".equals(result)) {
                                    String token = value.optString("phone_token");
                                    if (!TextUtils.isEmpty(token)) {
                                        AccountManager.getInstance().loginWithMobileAuthWithCallback(token, new ValueCallback<Boolean>() {
                                            @Override
                                            public void onReceiveValue(Boolean value) {
                                            }
                                        });
                                    }
                                } else if ("fail".equals(result)) {
                                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SKLoginPresenter_3985257c), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    });
                }
            }
        }, true);
    }

    /**
     * Passes showProduct false, so only the software and privacy agreements appear in the dialog.
     */
    public void loginWithQQ() {
        showAgreementDialog(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean isAgree) {
                if (isAgree) {
                    AccountPageConfig config = new AccountPageConfig();
                    config.setReserved(false);
                    config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT,
                            AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.SK_MAIN_PAGE, AccountDefine.BindSource.PERSON));
                    // The onConfirm action shows the login-success toast when it is invoked on
                    // this configuration.
                    config.setOnConfirm(() -> ToastManager.getInstance().showToast(R.string.login_success, 0));
                    MessageBus.getInstance().sendMessage(
                            MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, config);
                    // Starts third-party login with the QQ type on the activity held by
                    // ActivityHolder, passing null as the third argument.
                    ThirdPartyLoginHelper.loginWithThirdParty(ActivityHolder.getInstance().getActivity(), ILoginWays.LoginType.QQ, null);
                    // A second AccountDefine with the same values is built only to fill the style,
                    // callmethod and loginentry stat fields.
                    AccountDefine define = new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG
                            , AccountDefine.LoginSource.SK_MAIN_PAGE, AccountDefine.BindSource.PERSON);
                    HashMap<String, String> stat = new HashMap<>();
                    stat.put("ev_ct", "clouddrive");
                    stat.put("ev_sub", "account");
                    stat.put("style", define.getStyle().name);
                    stat.put("logintype", "qq");
                    stat.put("login", "qq");
                    stat.put("callmethod", define.getCallMethod().name);
                    stat.put("loginentry", define.getLoginSource().value);
                    // The stat event is sent right after third-party login is started, not after
                    // it has finished.
                    StatAgent.onEvent(LoginStatReporter.quarkLoginEvent, stat);
                }
            }
        }, false);
    }

    /**
     * Same flow as loginWithQQ, except it uses the WECHAT login type and "wechat" as the logintype
     * and login stat values.
     */
    public void loginWithWeChat() {
        showAgreementDialog(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean isAgree) {
                if (isAgree) {
                    AccountPageConfig config = new AccountPageConfig();
                    config.setReserved(false);
                    config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT,
                            AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.SK_MAIN_PAGE, AccountDefine.BindSource.PERSON));
                    config.setOnConfirm(() -> ToastManager.getInstance().showToast(R.string.login_success, 0));
                    MessageBus.getInstance().sendMessage(
                            MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, config);
                    ThirdPartyLoginHelper.loginWithThirdParty(ActivityHolder.getInstance().getActivity(), ILoginWays.LoginType.WECHAT, null);
                    AccountDefine define = new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG
                            , AccountDefine.LoginSource.SK_MAIN_PAGE, AccountDefine.BindSource.PERSON);
                    HashMap<String, String> stat = new HashMap<>();
                    stat.put("ev_ct", "clouddrive");
                    stat.put("ev_sub", "account");
                    stat.put("style", define.getStyle().name);
                    stat.put("logintype", "wechat");
                    stat.put("login", "wechat");
                    stat.put("callmethod", define.getCallMethod().name);
                    stat.put("loginentry", define.getLoginSource().value);
                    StatAgent.onEvent(LoginStatReporter.quarkLoginEvent, stat);
                }
            }
        }, false);
    }

    /**
     * Clickable span over one agreement name. agreementText is compared with the presenter's
     * cached names to decide which page to open.
     */
    public class AgreementSpan extends ClickableSpan {
        private String agreementText;

        public AgreementSpan(String agreementText) {
            this.agreementText = agreementText;
        }

        /**
         * Repeats the lazy initialisation from showAgreementDialog so the name comparisons work
         * even if these fields have not been set yet.
         */
        @Override
        public void onClick(View view) {
            if (softwareAgreementName == null) {
                softwareAgreementName = ResourceUtil.getString(R.string.license_keyword_software_agreement);
            }
            if (privacyAgreementName == null) {
                privacyAgreementName = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
            }
            if (productName == null && authInfo != null) {
                productName = "《" + authInfo.getProtocolName() + "》";
            }
            // Matches are checked in order: software, then privacy, then product. The first equal
            // name wins, and text that matches none opens nothing.
            if (StringUtils2.equals(softwareAgreementName, agreementText)) {
                WebWindowParams params = new WebWindowParams();
                params.tabId = "https://terms.example/legal-agreement/terms/c_end_product_protocol/20230703181212804/20230703181212804.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
                params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            } else if (StringUtils2.equals(privacyAgreementName, agreementText)) {
                WebWindowParams params = new WebWindowParams();
                params.tabId = "https://terms.example/legal-agreement/terms/c_end_product_protocol/20230704104443733/20230704104443733.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
                params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            } else if (StringUtils2.equals(productName, agreementText) && authInfo != null && !TextUtils.isEmpty(authInfo.getProtocolUrl())) {
                WebWindowParams params = new WebWindowParams();
                // Adds the biz parameter with "&" if the URL already has a query, otherwise with
                // "?". For example, "p?x=1" gets "&uc_biz_str=..." and "p" gets "?uc_biz_str=...".
                params.tabId = authInfo.getProtocolUrl() + (authInfo.getProtocolUrl().contains("?") ? "&" : "?") + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
                params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            }
            // The dialog is dismissed after every click, even when no page was opened.
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
        }

        /**
         * Does not call the ClickableSpan default, so the link colour and underline are not
         * applied. The agreement text is only drawn in fake bold.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setFakeBoldText(true);
        }
    }

}
