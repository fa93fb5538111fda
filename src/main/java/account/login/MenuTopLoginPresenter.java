/*
 * Turns login-menu actions into app-wide messages, login calls and statistics events. Each sign-in
 * method sends a LoginDialogParams carrying the main-menu AccountDefine through MessageCenter,
 * starts its channel's login, hides the main menu and finally reports LOGIN_EVENT with a parameter
 * map that differs only in the channel name. The phone path opens no login window: it shows an
 * in-progress toast and asks AccountManager for a phone token, which PhoneTokenCallback turns into
 * a login. Page actions build a WebWindowParams and send it as a LOAD_URL message. The held view
 * supplies only the Activity context for the QQ and WeChat paths.
 */
package account.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.phone.AuthSdkInitializer;
import com.alrivik.feature.account.phone.PhoneAuthResult;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.mainmenu.login.MenuTopLoginView;
import com.alrivik.feature.personal.login.InputMethodUtil;
import com.alrivik.feature.personal.login.LoginStatConstants;
import com.alrivik.feature.personal.mianpage.LoginDialogParams;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.MessageCenter;
import stat.StatEvent;

public class MenuTopLoginPresenter implements LoginActions {
    /**
     * Read only through getContext(), which must be an Activity, since the QQ and WeChat paths
     * cast it.
     */
    private final MenuTopLoginView view;

    public MenuTopLoginPresenter(MenuTopLoginView view) {
        this.view = view;
    }

    @Override
    public void loginByPhone() {
        LoginDialogParams loginDialogParams = new LoginDialogParams();
        loginDialogParams.setNeedOpenWindow(false);

        // 登录来源
        AccountDefine entermethod = new AccountDefine<>(
                AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                AccountDefine.EntryInfo.MAIN_MENU, AccountDefine.SourceInfo.MAIN_MENU);
        loginDialogParams.setAccountDefine(entermethod);
        // No success callback here, unlike QQ and WeChat, so a phone login shows no success toast
        // from this presenter.
        loginDialogParams.setSuccessCallback(null);
        // The entry source and callback travel by message, since neither getPhoneToken nor
        // startLogin takes an AccountDefine.
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, loginDialogParams);

        MessageCenter.getInstance().sendEmptyMessage(MessageDef.HIDE_MAIN_MENU);

        // A long toast covers the wait for the phone token; the result reaches PhoneTokenCallback,
        // which logs in or shows a failure toast.
        ToastManager.getInstance().showToast("正在登录...", Toast.LENGTH_LONG);
        // 手机鉴权登录
        AccountManager.getInstance().getPhoneToken(new PhoneTokenCallback());
        StatEvent statEvent = LoginStatConstants.LOGIN_EVENT;
        // A second AccountDefine with the same four values as the entry one, read only for the
        // statistics fields.
        AccountDefine statDefine = new AccountDefine<>(
                AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                AccountDefine.EntryInfo.MAIN_MENU, AccountDefine.SourceInfo.MAIN_MENU);
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "clouddrive");
        statParams.put("ev_sub", "account");
        // style, callmethod and loginentry come from that AccountDefine and ev_ct and ev_sub are
        // constants, so the map is identical for phone, QQ and WeChat except logintype and login,
        // which both hold the channel name.
        statParams.put("style", statDefine.getStyle().name);
        statParams.put("logintype", "phone");
        statParams.put("login", "phone");
        statParams.put("callmethod", statDefine.getCallMethod().name);
        statParams.put("loginentry", statDefine.getLoginSource().value);
        StatAgent.onEvent(statEvent, statParams);
    }

    @Override
    public void loginByQq() {
        LoginDialogParams loginDialogParams = new LoginDialogParams();
        loginDialogParams.setNeedOpenWindow(false);

        // 登录来源
        AccountDefine entermethod = new AccountDefine<>(
                AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                AccountDefine.EntryInfo.MAIN_MENU, AccountDefine.SourceInfo.MAIN_MENU);
        loginDialogParams.setAccountDefine(entermethod);
        // Run after a successful QQ login, through the params sent below.
        loginDialogParams.setSuccessCallback(new LoginSuccessToast());
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, loginDialogParams);

        // The cast throws ClassCastException when the view's context is not an Activity; the third
        // argument is null.
        InputMethodUtil.startLogin((Activity) view.getContext(), ILoginWays.LoginType.QQ, null);
        MessageCenter.getInstance().sendEmptyMessage(MessageDef.HIDE_MAIN_MENU);
        StatEvent statEvent = LoginStatConstants.LOGIN_EVENT;
        AccountDefine statDefine = new AccountDefine<>(
                AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                AccountDefine.EntryInfo.MAIN_MENU, AccountDefine.SourceInfo.MAIN_MENU);
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "clouddrive");
        statParams.put("ev_sub", "account");
        statParams.put("style", statDefine.getStyle().name);
        statParams.put("logintype", "qq");
        statParams.put("login", "qq");
        statParams.put("callmethod", statDefine.getCallMethod().name);
        statParams.put("loginentry", statDefine.getLoginSource().value);
        StatAgent.onEvent(statEvent, statParams);
    }

    @Override
    public void showPrivacyPolicy() {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.url = "https://terms.example/legal-agreement/terms/privacy_policy_full/20251218102539837/20251218102539837.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        // Both legal pages and openWebPage use the normal open type and load through the LOAD_URL
        // message rather than opening a window directly.
        webWindowParams.openType = WebWindowParams.OPEN_TYPE_NORMAL;
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }

    @Override
    public void showUserAgreement() {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.url = "https://terms.example/legal-agreement/terms/b_end_product_protocol/20230516173016165/20230516173016165.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        webWindowParams.openType = WebWindowParams.OPEN_TYPE_NORMAL;
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }

    @Override
    public void initPhoneAuth(Context c, ValueCallback<PhoneAuthResult> callback) {
        // Plain delegation; the init result reaches the caller only through callback, as the
        // method returns nothing.
        AuthSdkInitializer.getInstance().init(c, callback);
    }

    @Override
    public void showPersonalLogin() {
        // The payload is positional: false, then the main-menu AccountDefine, then the string "2";
        // reordering the adds changes what the handler of MSG_SHOW_PERSONAL_LOGIN_WINDOW receives.
        List<Object> args = new ArrayList<>();
        args.add(false);

        AccountDefine define = new AccountDefine(
                AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                AccountDefine.EntryInfo.MAIN_MENU, AccountDefine.SourceInfo.MAIN_MENU);

        args.add(define);
        args.add("2");

        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, args);
        MessageCenter.getInstance().sendEmptyMessage(MessageDef.HIDE_MAIN_MENU);
    }

    @Override
    public void loginByWechat() {
        LoginDialogParams loginDialogParams = new LoginDialogParams();
        loginDialogParams.setNeedOpenWindow(false);

        // 登录来源
        AccountDefine entermethod = new AccountDefine<>(
                AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                AccountDefine.EntryInfo.MAIN_MENU, AccountDefine.SourceInfo.MAIN_MENU);
        loginDialogParams.setAccountDefine(entermethod);
        // WeChat uses LoginSuccessToastAlt, which shows the same toast as the QQ path's
        // LoginSuccessToast.
        loginDialogParams.setSuccessCallback(new LoginSuccessToastAlt());
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, loginDialogParams);

        // Same Activity cast and null third argument as the QQ path.
        InputMethodUtil.startLogin((Activity) view.getContext(), ILoginWays.LoginType.WECHAT, null);
        MessageCenter.getInstance().sendEmptyMessage(MessageDef.HIDE_MAIN_MENU);

        StatEvent statEvent = LoginStatConstants.LOGIN_EVENT;
        AccountDefine statDefine = new AccountDefine<>(
                AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                AccountDefine.EntryInfo.MAIN_MENU, AccountDefine.SourceInfo.MAIN_MENU);
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "clouddrive");
        statParams.put("ev_sub", "account");
        statParams.put("style", statDefine.getStyle().name);
        statParams.put("logintype", "wechat");
        statParams.put("login", "wechat");
        statParams.put("callmethod", statDefine.getCallMethod().name);
        statParams.put("loginentry", statDefine.getLoginSource().value);
        StatAgent.onEvent(statEvent, statParams);
    }

    @Override
    public void openWebPage(String url) {
        // A null or empty url opens nothing and sends no message.
        if (TextUtils.isEmpty(url)) return;

        WebWindowParams webWindowParams = new WebWindowParams();
        // The separator depends on whether a query already exists: "page" becomes "page?" followed
        // by the fixed parameter, while "page?x=1" becomes "page?x=1&" followed by it. Any "?" in
        // the string picks "&".
        webWindowParams.url = url + (url.contains("?") ? "&" : "?")
                + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
        webWindowParams.openType = WebWindowParams.OPEN_TYPE_NORMAL;
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }
}
