/*
 * Turns taps in the top-menu login view into app-wide MessageBus messages. The three loginBy
 * methods follow the same steps. Each posts an account configuration without opening the account
 * page, starts a phone or third-party login, hides the main menu and reports a login stat event.
 * The page methods put an address into WebWindowParams and post LOAD_URL. The only state is the
 * view, whose context must be an Activity for the QQ and WeChat paths.
 */
package account.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.camera.contract.StatEvent;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.phone.AuthSdkInitializer;
import com.alrivik.feature.account.phone.PhoneAuthResult;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.mainmenu.login.MenuTopLoginView;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginMenuPresenter implements LoginActions {
    /**
     * Supplies the Context for third-party login; it is cast to Activity there, so a view on a
     * non-Activity context throws ClassCastException.
     */
    private final MenuTopLoginView menuView;

    public LoginMenuPresenter(MenuTopLoginView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void loginByPhone() {
        AccountPageConfig config = new AccountPageConfig();
        config.setReserved(false);
        AccountDefine.Style style = AccountDefine.Style.DEFAULT;
        AccountDefine.CallMethod method = AccountDefine.CallMethod.MSG;
        AccountDefine.LoginSource loginSource = AccountDefine.LoginSource.EXTERNAL_WEB;
        AccountDefine.BindSource bindSource = AccountDefine.BindSource.EXTERNAL_WEB;

        // Every login path here uses the same four values: DEFAULT style, MSG call method and
        // EXTERNAL_WEB for both login and bind source.
        config.setAccountDefine(new AccountDefine<>(style, method, loginSource, bindSource));
        // Phone login registers no confirm callback, unlike the QQ and WeChat paths.
        config.setOnConfirm(null);

        // Posted first, before the menu is hidden and the token is requested, with 0, 0 and config
        // as the message arguments.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, config);
        MessageBus.getInstance().sendEmptyMessage(MessageDef.HIDE_MAIN_MENU);

        // The progress toast is shown before the token request, so it appears even when that
        // request fails at once.
        ToastManager.getInstance().showToast("正在登录...", 1);
        // The result arrives in LoginResultCallback, which logs in with the phone token on success
        // or may show a failure toast.
        AccountManager.getInstance().getPhoneToken(new LoginResultCallback());

        StatEvent event = LoginStatReporter.loginEvent;
        // A second AccountDefine with the same four values is built only to read the stat names;
        // the one held by config is not reused.
        AccountDefine define = new AccountDefine<>(style, method, loginSource, bindSource);
        HashMap<String, String> props = new HashMap<>();
        props.put("ev_ct", "clouddrive");
        props.put("ev_sub", "account");
        props.put("style", define.getStyle().name);
        // logintype and login always carry the same value, here phone; the QQ and WeChat methods
        // send qq and wechat.
        props.put("logintype", "phone");
        props.put("login", "phone");
        props.put("callmethod", define.getCallMethod().name);
        // loginentry comes from the login source's value field, while style and callmethod come
        // from name fields.
        props.put("loginentry", define.getLoginSource().value);
        StatAgent.onEvent(event, props);
    }

    @Override
    public void loginByQq() {
        AccountPageConfig config = new AccountPageConfig();
        config.setReserved(false);
        AccountDefine.Style style = AccountDefine.Style.DEFAULT;
        AccountDefine.CallMethod method = AccountDefine.CallMethod.MSG;
        AccountDefine.LoginSource loginSource = AccountDefine.LoginSource.EXTERNAL_WEB;
        AccountDefine.BindSource bindSource = AccountDefine.BindSource.EXTERNAL_WEB;

        config.setAccountDefine(new AccountDefine<>(style, method, loginSource, bindSource));
        config.setOnConfirm(new LoginSuccessToast());

        MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, config);
        // The third-party login starts before the menu is hidden, the reverse of the phone order;
        // the third argument is null.
        ThirdPartyLoginHelper.loginWithThirdParty((Activity) menuView.getContext(),
                ILoginWays.LoginType.QQ, null);
        MessageBus.getInstance().sendEmptyMessage(MessageDef.HIDE_MAIN_MENU);

        StatEvent event = LoginStatReporter.loginEvent;
        AccountDefine define = new AccountDefine<>(style, method, loginSource, bindSource);
        HashMap<String, String> props = new HashMap<>();
        props.put("ev_ct", "clouddrive");
        props.put("ev_sub", "account");
        props.put("style", define.getStyle().name);
        props.put("logintype", "qq");
        props.put("login", "qq");
        props.put("callmethod", define.getCallMethod().name);
        props.put("loginentry", define.getLoginSource().value);
        StatAgent.onEvent(event, props);
    }

    @Override
    public void showPrivacyPolicy() {
        WebWindowParams params = new WebWindowParams();
        // The address is a fixed constant with its parameters already included, so nothing is
        // appended the way openWebPage does.
        params.tabId = "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20251218102539837/20251218102539837.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    @Override
    public void showUserAgreement() {
        WebWindowParams params = new WebWindowParams();
        // Same loading path as showPrivacyPolicy; only the constant address differs.
        params.tabId = "https://terms.alicdn.com/legal-agreement/terms/b_end_product_protocol/20230516173016165/20230516173016165.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    @Override
    public void initPhoneAuth(Context context, ValueCallback<PhoneAuthResult> callback) {
        // Delegates to the shared AuthSdkInitializer; the callback receives the PhoneAuthResult
        // and this class keeps no reference to it.
        AuthSdkInitializer.getInstance().init(context, callback);
    }

    @Override
    public void loginByWechat() {
        AccountPageConfig config = new AccountPageConfig();
        config.setReserved(false);
        AccountDefine.Style style = AccountDefine.Style.DEFAULT;
        AccountDefine.CallMethod method = AccountDefine.CallMethod.MSG;
        AccountDefine.LoginSource loginSource = AccountDefine.LoginSource.EXTERNAL_WEB;
        AccountDefine.BindSource bindSource = AccountDefine.BindSource.EXTERNAL_WEB;

        config.setAccountDefine(new AccountDefine<>(style, method, loginSource, bindSource));
        // WeChat login confirms with LoginSuccessNotifier, which shows the login-success toast.
        config.setOnConfirm(new LoginSuccessNotifier());

        MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, config);
        ThirdPartyLoginHelper.loginWithThirdParty((Activity) menuView.getContext(),
                ILoginWays.LoginType.WECHAT, null);
        MessageBus.getInstance().sendEmptyMessage(MessageDef.HIDE_MAIN_MENU);

        StatEvent event = LoginStatReporter.loginEvent;
        AccountDefine define = new AccountDefine<>(style, method, loginSource, bindSource);
        HashMap<String, String> props = new HashMap<>();
        props.put("ev_ct", "clouddrive");
        props.put("ev_sub", "account");
        props.put("style", define.getStyle().name);
        props.put("logintype", "wechat");
        props.put("login", "wechat");
        props.put("callmethod", define.getCallMethod().name);
        props.put("loginentry", define.getLoginSource().value);
        StatAgent.onEvent(event, props);
    }

    @Override
    public void showPersonalLogin() {
        // Builds a three-item list in fixed order: false, an AccountDefine with the same four
        // values as the login methods, then the string "2"; no stat event is sent here.
        ArrayList<Object> params = new ArrayList<>();
        params.add(false);
        params.add(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.EXTERNAL_WEB, AccountDefine.BindSource.EXTERNAL_WEB));
        params.add("2");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params);
        MessageBus.getInstance().sendEmptyMessage(MessageDef.HIDE_MAIN_MENU);
    }

    @Override
    public void openWebPage(String url) {
        // A null or empty url returns without sending anything.
        if (TextUtils.isEmpty(url)) return;
        // The separator depends on whether a query already exists: "/p" becomes "/p?uc_biz_str=…"
        // and "/p?x=1" becomes "/p?x=1&uc_biz_str=…". An existing uc_biz_str is not checked for,
        // so it would appear twice.
        String separator = url.contains("?") ? "&" : "?";
        WebWindowParams params = new WebWindowParams();
        // The appended value is already percent-encoded, with %3A for the colon and %7C for the
        // bar, so it is added as is.
        params.tabId = url + separator + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }
}
