/*
 * Bridges the novel module's account interface onto the browser's account services. Identity
 * queries (login state, ids, token, nickname, VIP, phone binding) read AccountManager's cached
 * account info, and fall back to async profile fetches or the device utdid when it is missing.
 * Login requests are chosen by source name. Third-party sources first start auth SDK init and go
 * on only when it grants; each login then publishes an AccountPageConfig over MessageBus before
 * the provider's login starts. An agreement dialog with clickable keyword spans shares lazily
 * resolved keyword strings and the current dialog instance with its inner span class, and account
 * status is delivered through a callback, reading local account info in a ThreadManager task when
 * the cache is empty.
 */
package com.alrivik.feature.novel;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.bririlin.browser.R;
import com.uc.application.novel.base.NovelProvider;
import com.uc.application.novel.netservice.model.NovelUserAccountVipResponse;
import com.uc.application.novel.service.NovelAccountBussiness;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.phone.AuthSdkInitializer;
import com.alrivik.feature.account.phone.AudioBinderInterface;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.PersonalLoginNotifier;
import com.alrivik.feature.personal.login.TaoBaoTinyAppLoginObserver;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

import auth.sms.AccountBridge;
import auth.sms.AuthSmsCodeResult;

import app.novel.bridge.BooleanResultCallback;
import app.novel.bridge.CancelCallback;
import app.novel.bridge.DialogClickCallback;
import app.novel.bridge.LoginSuccessToast;
import app.novel.bridge.LoginSuccessToastA;
import app.novel.bridge.LoginSuccessToastB;
import app.novel.bridge.PhoneLoginHandler;
import app.novel.bridge.LoginSuccessToastTask;
import app.novel.bridge.SmsLoginTask;
import app.novel.bridge.StringResultCallback;
import app.novel.bridge.SendSmsCodeTask;
import app.novel.bridge.LoginSuccessToastNotifier;
import app.novel.bridge.PhoneLoginResultCallback;
import app.novel.bridge.LoginSuccessToastJob;

import novel.member.VipStatusManager;

import accountstatus.AccountStatus;
import accountstatus.AccountStatusCallback;

import account.AccountInfo;

import appcontext.ActivityHolder;
import appcontext.AppContextHolder;
import locator.ServiceLocator;
import com.norveza.platform.framework.api.AccountManagerApi;

import messaging.MessageBus;

import util.StringUtils2;

/**
 * Holds per-instance agreement state, so showAgreementDialog and the spans it creates must work on
 * the same instance to share keyword caches and the dialog reference.
 */
public class NovelUserImpl implements AccountBridge {

    /**
     * Observer registered by refreshUser and replaced on each call; it unregisters itself from
     * PersonalLoginNotifier after its first success, cancel or rejection.
     */
    private TaoBaoTinyAppLoginObserver loginListener;

    /**
     * Dialog currently built by showAgreementDialog; its dismiss listener sets this back to null,
     * so a span click after dismissal finds null and skips the dismiss call.
     */
    private ProDialog2 agreementDialog;
    /**
     * Keyword caches compared against each span's link text. They are filled lazily by whichever
     * of onClick or showAgreementDialog runs first and are never cleared; the user agreement title
     * is built once from the first non-null product info and kept for later calls.
     */
    private String userAgreementTitle;
    private String privacyAgreementName;
    private String softwareAgreementName;

    /**
     * Clickable span bound to one keyword; on click it opens the page for whichever agreement its
     * text equals, then closes the agreement dialog. It is an inner class so it reads and fills
     * the outer instance's caches.
     */
    public class AgreementClickSpan extends ClickableSpan {
        private final String linkText;
        private final AudioBinderInterface loginCallback;

        public AgreementClickSpan(String linkText, AudioBinderInterface loginCallback) {
            this.linkText = linkText;
            this.loginCallback = loginCallback;
        }

        @Override
        public void onClick(View widget) {
            // Repeats the lazy fill from showAgreementDialog so the comparisons below use the same
            // strings even if the caches were still empty.
            if (softwareAgreementName == null){
                softwareAgreementName = ResourceUtil.getString(R.string.license_keyword_software_agreement);
            }
            if (privacyAgreementName == null){
                privacyAgreementName = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
            }
            if (userAgreementTitle == null && loginCallback != null){
                userAgreementTitle = "《" + loginCallback.getProductName() + "》";
            }
            // Matching is by exact equality with the cached names, so a span whose text equals
            // none of the three opens no page but still reaches the dismiss step below.
            if (StringUtils2.areEqual(softwareAgreementName,linkText)) {
                WebWindowParams webWindowParams = new WebWindowParams();
                // Fixed terms page, loaded in a web window by sending LOAD_URL over MessageBus
                // with the params.
                webWindowParams.tabId = "https://terms.example/legal-agreement/terms/b_end_product_protocol/20230516173016165/20230516173016165.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
                webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
            } else if (StringUtils2.areEqual(privacyAgreementName,linkText)) {
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.tabId = "https://terms.example/legal-agreement/terms/privacy_policy_full/20251218102539837/20251218102539837.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
                webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
            } else if (StringUtils2.areEqual(userAgreementTitle,linkText)) {
                // The user agreement page opens only when product info supplies a non-empty URL;
                // otherwise the click just closes the dialog.
                if (loginCallback != null && !TextUtils.isEmpty(loginCallback.getUrl())) {
                    WebWindowParams webWindowParams = new WebWindowParams();
                    // Appends the biz parameter with '&' when the URL already holds a '?' and with
                    // '?' otherwise; e.g. a URL ending in 'p?a=1' gets '&uc_biz_str=...', while
                    // one ending in 'p' gets '?uc_biz_str=...'.
                    webWindowParams.tabId = loginCallback.getUrl() + (loginCallback.getUrl().contains("?") ? "&" : "?") + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
                    webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
                }
            }
            // Runs after any match or none, so every click on a keyword closes the dialog if one
            // is still open.
            if (agreementDialog != null){
                agreementDialog.dismiss();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Only sets fake bold; super is not called, so ClickableSpan's default link color and
            // underline are not applied, and the color comes from the ForegroundColorSpan set next
            // to this span.
            ds.setFakeBoldText(true);
        }
    }

    /**
     * Marks every occurrence of keyword in completeText with a click span, a Text_Black color span
     * and a bold span. Each search resumes just past the previous match, so matches do not
     * overlap; e.g. keyword 'A' in 'read A and A' is marked at 5..6 and 11..12, then indexOf from
     * 12 returns -1 and the loop ends.
     */
    private void highlightAgreementLinks(String completeText, String keyword, SpannableString spannableString, AudioBinderInterface loginCallback) {
        int startIndex = 0;
        while (true) {
            if (completeText.indexOf(keyword, startIndex) == -1) {
                break;
            }
            int indexOf = completeText.indexOf(keyword, startIndex);
            startIndex = indexOf + keyword.length();
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the
            // keyword is not taken into the span.
            spannableString.setSpan(new AgreementClickSpan(keyword, loginCallback), indexOf, keyword.length() + indexOf, 33);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), indexOf, indexOf + keyword.length(), 33);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexOf, indexOf + keyword.length(), 33);
        }
    }

    /**
     * Builds and shows the agreement dialog on the given instance, storing it in
     * impl.agreementDialog so spans created here can close it. The same callback receives the
     * button result through DialogClickCallback and the cancel through CancelCallback.
     */
    public static void showAgreementDialog(NovelUserImpl impl, AudioBinderInterface agreementInfo, boolean showAgreementInfo, ValueCallback callback) {
        if (impl.softwareAgreementName == null) {
            impl.softwareAgreementName = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        }
        if (impl.privacyAgreementName == null) {
            impl.privacyAgreementName = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
        }
        // With null agreementInfo and no cached title, the title stays null and the else branch
        // below leaves the user agreement out of the text.
        if (impl.userAgreementTitle == null && agreementInfo != null) {
            impl.userAgreementTitle = "《" + agreementInfo.getProductName() + "》";
        }
        // Each call creates a new dialog and replaces the stored reference that spans and the
        // dismiss listener use.
        impl.agreementDialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        impl.agreementDialog.setDialogTitle(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
        ThirdPartyLoginHelper.addAgreementNotice(AppContextHolder.getContext(), impl.agreementDialog.getDialogContainer());
        SpannableString spannableString;
        // The user agreement title is included only when showAgreementInfo is set and a title
        // exists. Highlights run on the final joined string, so keywords found in the prefix, the
        // title or the suffix all get spans; without the title only the two fixed keywords are
        // searched.
        if (showAgreementInfo && impl.userAgreementTitle != null) {
            String completeText = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text) + impl.userAgreementTitle
                    + ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
            spannableString = new SpannableString(completeText);
            impl.highlightAgreementLinks(completeText, impl.softwareAgreementName, spannableString, agreementInfo);
            impl.highlightAgreementLinks(completeText, impl.privacyAgreementName, spannableString, agreementInfo);
            impl.highlightAgreementLinks(completeText, impl.userAgreementTitle, spannableString, agreementInfo);
        } else {
            String completeText = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text)
                    + ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
            spannableString = new SpannableString(completeText);
            impl.highlightAgreementLinks(completeText, impl.softwareAgreementName, spannableString, agreementInfo);
            impl.highlightAgreementLinks(completeText, impl.privacyAgreementName, spannableString, agreementInfo);
        }
        // Content is set only when the joined text is non-empty.
        if (!TextUtils.isEmpty(spannableString)) {
            impl.agreementDialog.setContentText(spannableString, TextView.BufferType.SPANNABLE, 0);
        }
        impl.agreementDialog.setButtonTexts(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text),
                ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
        impl.agreementDialog.setDialogType(6);
        impl.agreementDialog.setOnClickListener(new DialogClickCallback(callback));
        impl.agreementDialog.setOnCancelListener(new CancelCallback(callback));
        // Clearing the field on dismiss lets a later span click skip its dismiss call and leaves
        // the next showAgreementDialog call to start from a fresh dialog.
        impl.agreementDialog.setOnDismissListener(dialog -> impl.agreementDialog = null);
        impl.agreementDialog.show();
    }

    /**
     * Starts auth SDK init with a PhoneLoginHandler that wraps this instance, the customSmsCode
     * flag and resultCallback; every caller in this class passes false and a lambda that forwards
     * the Boolean to one of the loginWith helpers.
     */
    private void initAuthSdk(boolean customSmsCode, final ValueCallback<Boolean> resultCallback) {
        AuthSdkInitializer.getInstance().init(AppContextHolder.getContext(), new PhoneLoginHandler(this, customSmsCode, resultCallback));
    }

    /**
     * Starts a login by source name. A non-empty subSource becomes the LoginSource of the
     * AccountDefine, otherwise OTHERS is used. The five third-party sources wait for auth SDK init
     * and go on only on a true grant; MOBILE_AUTH and UC_SMS go straight to phone token or SMS
     * code login; any other source, or null, does nothing.
     */
    @Override
    public void setUserInfo(String source, String subSource) {
        AccountDefine accountDefine;
        if (!TextUtils.isEmpty(subSource)) {
            accountDefine = new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, new AccountDefine.LoginSource(subSource), AccountDefine.BindSource.OTHERS);
        } else {
            accountDefine = new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.OTHERS, AccountDefine.BindSource.OTHERS);
        }
        if (TextUtils.equals(source, "QQ")) {
            initAuthSdk(false,
                    granted -> loginWithQq(this, accountDefine, granted));
        } else if (TextUtils.equals(source, "MOBILE_AUTH")) {
            HashMap extras = new HashMap<>();
            AccountPageConfig accountPageConfig = new AccountPageConfig();
            accountPageConfig.setReserved(false);
            accountPageConfig.setAccountDefine(accountDefine);
            // The config message is sent before the token request so the AccountDefine is stored
            // first.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, accountPageConfig);
            // The empty extras map is handed to the phone token result callback.
            AccountManager.getInstance().getPhoneToken(new PhoneLoginResultCallback(extras));
        } else if (TextUtils.equals(source, "UC_SMS")) {
            AccountPageConfig accountPageConfig = new AccountPageConfig();
            accountPageConfig.setReserved(false);
            accountPageConfig.setAccountDefine(accountDefine);
            accountPageConfig.setOnConfirm(new LoginSuccessToastA());
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, accountPageConfig);
            // Extras for the verify code window: the string "2" followed by false, in that order.
            ArrayList<Object> extras = new ArrayList<>();
            extras.add("2");
            extras.add(false);
            // Posted rather than sent, and only after the config message above.
            MessageBus.getInstance().postMessage(MessageDef.MSG_SHOW_PERSONAL_VERIFY_CODE_LOGIN_WINDOW, 0, 0, extras);
        } else if (TextUtils.equals(source, "TAOBAO")) {
            initAuthSdk(false, granted -> loginWithTaobao(this, accountDefine, granted));
        } else if (TextUtils.equals(source, "WECHAT")) {
            initAuthSdk(false, granted -> loginWithWechat(this, accountDefine, granted));
        } else if (TextUtils.equals(source, "WEIBO")) {
            initAuthSdk(false, granted -> loginWithWeibo(this, accountDefine, granted));
        } else if (TextUtils.equals(source, "ALIPAY")) {
            initAuthSdk(false, granted -> loginWithAlipay(this, accountDefine, granted));
        }
    }

    @Override
    public void setWxAuthCode(String authCode) {
        // An empty code starts nothing.
        if (!TextUtils.isEmpty(authCode)) {
            // Hands the code to the WeChat third-party login with the last two arguments null.
            AccountManager.getInstance().loginWithThirdParty(ThirdParyBean.WECHAT, authCode, null, null);
        }
    }

    @Override
    public boolean isLogin() {
        return AccountManager.getInstance().isLoggedIn();
    }

    @Override
    public void login(String source) {
        // Delegates to the AccountManagerApi found through ServiceLocator, passing the app context
        // and the source with a null third argument.
        ServiceLocator.get(AccountManagerApi.class).login(AppContextHolder.getContext(), source, null);
    }

    @Override
    public boolean isVip() {
        // VIP here comes from VipStatusManager, while reportAccountStatus asks
        // NovelAccountBussiness, so the two answers come from different objects.
        return VipStatusManager.getInstance().checkVipStatus();
    }

    @Override
    public String getUserId() {
        // Logged-in users are identified by account uid; when logged out the device utdid is
        // returned instead.
        return AccountManager.getInstance().isLoggedIn() ? AccountManager.getInstance().getUid() : DeviceInfo3.ScreenUtilHelper.getUtdid();
    }

    @Override
    public String getAccountType() {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        // The account type is returned as its decimal string, or null when no account info is
        // cached.
        return accountInfo != null ? String.valueOf(accountInfo.getAccountType()) : null;
    }

    @Override
    public String getSessionId() {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo != null) {
            return accountInfo.getSessionId();
        }
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return AccountManager.getInstance().getUserProfile().getAvatarUrl();
    }

    @Override
    public String getNickname() {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        return accountInfo != null ? accountInfo.getNickname() : null;
    }

    @Override
    public String getUtdid() {
        return DeviceInfo3.ScreenUtilHelper.getUtdid();
    }

    @Override
    public void clearUser() {
        ThreadManager.post(0, new SendSmsCodeTask());
    }

    /**
     * Opens the personal login window: a non-empty subTitle becomes the login source of the
     * AccountDefine, while the page subtitle is always set to "2".
     */
    @Override
    public void setAccessToken(String subTitle) {
        AccountPageConfig accountPageConfig = new AccountPageConfig();
        accountPageConfig.setReserved(false);
        if (TextUtils.isEmpty(subTitle)) {
            accountPageConfig.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.OTHERS, AccountDefine.BindSource.OTHERS));
        } else {
            accountPageConfig.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, new AccountDefine.LoginSource(subTitle), AccountDefine.BindSource.OTHERS));
        }
        accountPageConfig.setSubTitle("2");
        MessageBus.getInstance().postMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, accountPageConfig);
    }

    /**
     * Returns the cached access token when present. Otherwise, when online, it fetches the account
     * profile with StringResultCallback wrapping resultCallback, and when offline it answers an
     * empty string at once. A null callback is skipped on the synchronous paths.
     */
    @Override
    public void getAccessToken(final ValueCallback<String> resultCallback) {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccessToken())) {
            if (NetworkUtil.isConnected()) {
                AccountManager.getInstance().getAccountProfileAsync(new StringResultCallback(resultCallback), null);
            } else if (resultCallback != null) {
                resultCallback.onReceiveValue("");
            }
        } else if (resultCallback != null) {
            resultCallback.onReceiveValue(accountInfo.getAccessToken());
        }
    }

    /**
     * Answers true at once when cached account info exists and is valid. Otherwise, when online,
     * it fetches the profile with BooleanResultCallback wrapping resultCallback, and when offline
     * it answers false.
     */
    @Override
    public void logout(final ValueCallback<Boolean> resultCallback) {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo == null || !accountInfo.isValid()) {
            if (NetworkUtil.isConnected()) {
                AccountManager.getInstance().getAccountProfileAsync(new BooleanResultCallback(resultCallback), null);
            } else if (resultCallback != null) {
                resultCallback.onReceiveValue(false);
            }
        } else if (resultCallback != null) {
            resultCallback.onReceiveValue(true);
        }
    }

    /**
     * Starts the phone login-or-bind flow on the current activity, then registers an observer for
     * the outcome: success gives true, cancel or rejection gives false, and each of these three
     * unregisters the observer so it answers once. The other callbacks do nothing.
     */
    @Override
    public void refreshUser(final ValueCallback<Boolean> resultCallback) {
        ThirdPartyLoginHelper.loginOrBind(ActivityHolder.getInstance().getCurrentActivity(), ThirdPartyAccountEnum.PHONE, null, false);
        loginListener = new TaoBaoTinyAppLoginObserver() {
            @Override
            public void onSuccess(String token, boolean isUser) {
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onLoginSuccess() {
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(true);
                }
                // Here this is the anonymous observer, so the call removes exactly the instance
                // registered below.
                PersonalLoginNotifier.unregister(this);
            }

            @Override
            public void onLoginCancelled() {
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(false);
                }
                PersonalLoginNotifier.unregister(this);
            }

            @Override
            public void onLoginRejected() {
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(false);
                }
                PersonalLoginNotifier.unregister(this);
            }

            @Override
            public void onRetry() {
            }

            @Override
            public void onPrepare() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }
        };
        PersonalLoginNotifier.register(loginListener);
    }

    /**
     * Status 2 is reported synchronously when not logged in. With cached account info the report
     * is also synchronous; without it, local account info is read in a ThreadManager task and the
     * report is posted to another queue, so the callback then runs later.
     */
    @Override
    public void checkAccountStatus(@NonNull AccountStatusCallback accountStatusCallback) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountStatus accountStatus = new AccountStatus();
            accountStatus.setStatus(2);
            accountStatusCallback.onResult(accountStatus);
            return;
        }
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo == null) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    // Reads the locally stored account info, because the cached info was null.
                    AccountInfo accountInfo = AccountManager.getInstance().getLocalAccountInfo();
                    // reportAccountStatus is annotated @UiThread, so it is posted to queue 2
                    // rather than called from this task.
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            reportAccountStatus(accountInfo, accountStatusCallback);
                        }
                    });
                }
            });
        } else {
            reportAccountStatus(accountInfo, accountStatusCallback);
        }
    }

    /**
     * Fills nickname and avatar, then picks the status: 4 when the novel account is VIP, with
     * expiry copied from qvip data when present; 3 for the qvip case below; 1 otherwise. The
     * callback is called exactly once on each path.
     */
    @UiThread
    private void reportAccountStatus(@NonNull AccountInfo accountInfo, @NonNull AccountStatusCallback accountStatusCallback) {
        AccountStatus accountStatus = new AccountStatus();
        accountStatus.setNickname(accountInfo.getNickname());
        accountStatus.setAvatarUrl(accountInfo.getAvatarUrl());
        if (NovelAccountBussiness.getInstance().isVip()) {
            accountStatus.setStatus(4);
            NovelProvider.getInstance();
            // VIP data comes from getVipData(false); a missing data block or qvip part leaves the
            // expiry unset while the status stays 4.
            final NovelUserAccountVipResponse.VipData vipData = NovelAccountBussiness.getInstance().getVipData(false);
            if (vipData != null && vipData.qvip != null) {
                accountStatus.setExpiredTime(vipData.qvip.expired_time);
            }
        } else {
            NovelProvider.getInstance();
            //超级会员（qvip）且 member_status 为 3 时，按状态 3 上报并带上过期时间
            final NovelUserAccountVipResponse.VipData vipData = NovelAccountBussiness.getInstance().getVipData(false);
            if (vipData != null && "qvip".equals(vipData.member_type) && vipData.qvip != null && vipData.qvip.member_status == 3) {
                accountStatus.setStatus(3);
                accountStatus.setExpiredTime(vipData.qvip.expired_time);
                accountStatusCallback.onResult(accountStatus);
                return;
            }
            accountStatus.setStatus(1);
        }
        accountStatusCallback.onResult(accountStatus);
    }

    @Override
    public void addListener(@NonNull final userchange.UserChangeListener listener) {
        // A login tells the listener the new user's id; a logout tells it that nobody is signed in.
        login.LoginManager.getInstance().addListener(new login.LoginListener() {
            @Override
            public void onLoginSuccess() {
                listener.onUserChanged(AccountManager.getInstance().getUid());
            }

            @Override
            public void onLogout() {
                listener.onUserChanged(null);
            }
        });
    }

    /**
     * Hands the access code and callback to an SmsLoginTask run through ThreadManager queue 0, so
     * the result arrives asynchronously.
     */
    @Override
    public void requestToken(final String accessCode, final ValueCallback<AuthSmsCodeResult> resultCallback) {
        ThreadManager.post(0, new SmsLoginTask(accessCode, resultCallback));
    }

    /**
     * Runs once auth SDK init reports; a false grant does nothing. Otherwise it publishes an
     * AccountPageConfig carrying the caller's AccountDefine and a success toast action, then
     * starts the Taobao login on the current activity. The WeChat, Weibo, Alipay and QQ helpers
     * below follow the same steps, differing only in login type and onConfirm object.
     */
    public static void loginWithTaobao(NovelUserImpl impl, AccountDefine accountDefine, Boolean granted) {
        if (granted) {
            AccountPageConfig accountPageConfig = new AccountPageConfig();
            accountPageConfig.setReserved(false);
            accountPageConfig.setAccountDefine(accountDefine);
            accountPageConfig.setOnConfirm(new LoginSuccessToastTask());
            // Sent before the third-party login starts, so the AccountDefine and confirm action
            // are stored first.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, accountPageConfig);
            ThirdPartyLoginHelper.loginWithThirdParty(ActivityHolder.getInstance().getCurrentActivity(), ILoginWays.LoginType.TAOBAO, null);
        }
    }

    /**
     * Same steps as loginWithTaobao with the WeChat login type and LoginSuccessToastB as
     * onConfirm.
     */
    public static void loginWithWechat(NovelUserImpl impl, AccountDefine accountDefine, Boolean granted) {
        if (granted) {
            AccountPageConfig accountPageConfig = new AccountPageConfig();
            accountPageConfig.setReserved(false);
            accountPageConfig.setAccountDefine(accountDefine);
            accountPageConfig.setOnConfirm(new LoginSuccessToastB());
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, accountPageConfig);
            ThirdPartyLoginHelper.loginWithThirdParty(ActivityHolder.getInstance().getCurrentActivity(), ILoginWays.LoginType.WECHAT, null);
        }
    }

    /**
     * Same steps as loginWithTaobao with the Weibo login type and LoginSuccessToastJob as
     * onConfirm.
     */
    public static void loginWithWeibo(NovelUserImpl impl, AccountDefine accountDefine, Boolean granted) {
        if (granted) {
            AccountPageConfig accountPageConfig = new AccountPageConfig();
            accountPageConfig.setReserved(false);
            accountPageConfig.setAccountDefine(accountDefine);
            accountPageConfig.setOnConfirm(new LoginSuccessToastJob());
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, accountPageConfig);
            ThirdPartyLoginHelper.loginWithThirdParty(ActivityHolder.getInstance().getCurrentActivity(), ILoginWays.LoginType.WEIBO, null);
        }
    }

    /**
     * Same steps as loginWithTaobao with the Alipay login type and LoginSuccessToast as onConfirm.
     */
    public static void loginWithAlipay(NovelUserImpl impl, AccountDefine accountDefine, Boolean granted) {
        if (granted) {
            AccountPageConfig accountPageConfig = new AccountPageConfig();
            accountPageConfig.setReserved(false);
            accountPageConfig.setAccountDefine(accountDefine);
            accountPageConfig.setOnConfirm(new LoginSuccessToast());
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, accountPageConfig);
            ThirdPartyLoginHelper.loginWithThirdParty(ActivityHolder.getInstance().getCurrentActivity(), ILoginWays.LoginType.ALIPAY, null);
        }
    }

    /**
     * Same steps as loginWithTaobao with the QQ login type and LoginSuccessToastNotifier as
     * onConfirm.
     */
    public static void loginWithQq(NovelUserImpl impl, AccountDefine accountDefine, Boolean granted) {
        if (granted) {
            AccountPageConfig accountPageConfig = new AccountPageConfig();
            accountPageConfig.setReserved(false);
            accountPageConfig.setAccountDefine(accountDefine);
            accountPageConfig.setOnConfirm(new LoginSuccessToastNotifier());
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, accountPageConfig);
            ThirdPartyLoginHelper.loginWithThirdParty(ActivityHolder.getInstance().getCurrentActivity(), ILoginWays.LoginType.QQ, null);
        }
    }

    /** Answers from the cached account info; without it no phone counts as bound. */
    @Override
    public void queryPhoneBound(ValueCallback<Object> callback) {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (callback != null) {
            callback.onReceiveValue(accountInfo != null && accountInfo.isMobileBound());
        }
    }

    /** Answers with the cached account's phone number, or null when there is none. */
    @Override
    public void requestPhoneNumber(ValueCallback<Object> callback) {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (callback != null) {
            callback.onReceiveValue(accountInfo != null ? accountInfo.getPhoneNumber() : null);
        }
    }

    /**
     * Opens the account's phone bind entry. The bind flow reports its end only as an app-wide
     * notification, so the callback is not called here; callers check the binding again later.
     */
    @Override
    public void requestPhoneBind(ValueCallback<Object> callback) {
        AccountManager.getInstance().openPhoneBindEntry(true);
    }
}
