/*
 * Fills parameter maps for account login and bind statistics and sends them through
 * StatAgent.record2UTHitWithKey under key 19999, with StatEvent constants naming each event. Every
 * map built here starts with ev_ct "clouddrive" and ev_sub "account". Methods taking an
 * AccountDefine fall back to a lazily built default when passed null, and read style, call method,
 * login source or bind source from it. Login channels come from LoginTypeMapper for ThirdParyBean
 * values and from toLoginChannel for ILoginWays.LoginType values. Successful login results also
 * read AccountManager's new-register flag.
 */
package com.alrivik.feature.personal.login;

import androidx.annotation.NonNull;

import account.AccountInfo;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录相关打点统计
 */
public class LoginStatReporter {

    /**
     * Default define with style DEFAULT, call method MSG, login source USER_CENTER and bind source
     * PERSON. It is built on the first getAccountDefine call and then shared by every method
     * handed a null define.
     */
    private static AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>
            accountDefine;

    /**
     * The outer null test skips the lock once the define exists. The second test runs while the
     * class lock is held, so a caller that waited on the lock does not replace a define another
     * caller just built.
     */
    public static AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>
    getAccountDefine() {
        if (accountDefine == null) {
            synchronized (LoginStatReporter.class) {
                if (accountDefine == null) {
                    accountDefine = new AccountDefine<>(
                            AccountDefine.Style.DEFAULT,
                            AccountDefine.CallMethod.MSG,
                            AccountDefine.LoginSource.USER_CENTER,
                            AccountDefine.BindSource.PERSON
                    );
                }
            }
        }
        return accountDefine;
    }

    /**
     * Shared body of the login-result events. It copies each enum into a fixed key: result,
     * ucid_new, failtype, callmethod and style take the name, while loginentry takes the login
     * source value. Both logintype and login carry the channel's value.
     */
    private static final Map<String, String> buildLoginParams(@NonNull AccountDefine.LoginResult loginResult,
            @NonNull AccountDefine.LoginSource loginSource,
            @NonNull AccountDefine.LoginChannel loginChannel,
            @NonNull AccountDefine.UcidNew ucidNew,
            @NonNull AccountDefine.FailType failType,
            @NonNull AccountDefine.CallMethod callMethod,
            @NonNull AccountDefine.Style style) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "clouddrive");
        params.put("ev_sub", "account");
        params.put("result", loginResult.name);
        params.put("loginentry", loginSource.value);
        params.put("logintype", loginChannel.value);
        params.put("login", loginChannel.value);
        params.put("ucid_new", ucidNew.name);
        params.put("failtype", failType.name);
        params.put("callmethod", callMethod.name);
        params.put("style", style.name);
        // Only the Quark channel adds quark_login, and only when its "quark_login_type" extra is a
        // ThirdParyBean, whose name() is stored. A null extras map or any other extra type adds
        // nothing.
        if (loginChannel.equals(AccountDefine.LoginChannel.LOGIN_QUARK)) {
            Map<String, Object> extras = loginChannel.getExtras();
            if (extras != null) {
                Object loginType = extras.get("quark_login_type");
                if (loginType instanceof ThirdParyBean) {
                    params.put("quark_login", ((ThirdParyBean) loginType).name());
                }
            }
        }
        return params;
    }

    /**
     * Sends the event with an empty msg and no define keys.
     */
    public static void recordEvent(StatEvent statEvent) {
        recordMessageEvent(statEvent, "");
    }

    /**
     * Consults no define, so the map holds only the two category keys and msg. A null msg is
     * stored as a null value, which HashMap allows.
     */
    public static void recordMessageEvent(StatEvent statEvent, String msg) {
        Map<String, String> extra = new HashMap<>();
        extra.put("msg", msg);
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("ev_ct", "clouddrive");
        stringStringMap.put("ev_sub", "account");
        stringStringMap.putAll(extra);
        StatAgent.record2UTHitWithKey(19999, statEvent, stringStringMap);
    }

    /**
     * logintype comes from the current account's third-party type in AccountManager. A null
     * AccountInfo passes null to LoginTypeMapper, which gives channel NONE. A null bindType gives
     * BindType NONE. The call method and bind source come from the define, or from the default one
     * when the define is null.
     */
    public static void recordBindStart(@NonNull ThirdPartyAccountEnum bindType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource> accountDefine) {
        if (accountDefine == null) {
            accountDefine = getAccountDefine();
        }
        AccountManager manager = AccountManager.getInstance();
        AccountInfo accountInfo = manager.getAccountInfo();
        ThirdParyBean loginType = accountInfo == null ? null : accountInfo.getThirdPartyBean();
        AccountDefine.LoginChannel loginChannel = LoginTypeMapper.toLoginType(loginType);
        AccountDefine.BindType bindChannel;
        if (bindType == null) {
            bindChannel = AccountDefine.BindType.NONE;
        } else {
            // Switch expression with arrow cases: ZHIFUBAO becomes ALI_PAY, TAOBAO becomes
            // TAO_BAO, and every other value falls to NONE. For example,
            // ThirdPartyAccountEnum.ZHIFUBAO sends ALI_PAY's name.
            bindChannel = switch (bindType) {
                case ZHIFUBAO -> AccountDefine.BindType.ALI_PAY;
                case TAOBAO -> AccountDefine.BindType.TAO_BAO;
                default -> AccountDefine.BindType.NONE;
            };
        }
        AccountDefine.CallMethod callMethod = accountDefine.getCallMethod();
        AccountDefine.BindSource bindSource = accountDefine.getBindSource();
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "clouddrive");
        params.put("ev_sub", "account");
        params.put("logintype", loginChannel.value);
        params.put("bindType", bindChannel.name);
        params.put("callmethod", callMethod.name);
        params.put("bindentry", bindSource.value);
        StatAgent.record2UTHitWithKey(19999, bindStartEvent, params);
    }

    /**
     * Follows the same channel and bind-type mapping as recordBindStart. It adds result and
     * failtype and sends no bind entry. failType's name is sent as given even when isSuccess is
     * true.
     */
    public static void recordBindResult(ThirdPartyAccountEnum bindType, boolean isSuccess,
            @NonNull AccountDefine.BindFailType failType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource> accountDefine) {
        if (accountDefine == null) {
            accountDefine = getAccountDefine();
        }
        AccountManager manager = AccountManager.getInstance();
        AccountInfo accountInfo = manager.getAccountInfo();
        ThirdParyBean loginType = accountInfo == null ? null : accountInfo.getThirdPartyBean();
        // For example, isSuccess false gives BindResult.FAIL, whose name goes under result.
        AccountDefine.BindResult result = isSuccess ? AccountDefine.BindResult.SUCCESS :
                AccountDefine.BindResult.FAIL;
        AccountDefine.LoginChannel loginChannel = LoginTypeMapper.toLoginType(loginType);
        AccountDefine.BindType bindChannel;
        if (bindType == null) {
            bindChannel = AccountDefine.BindType.NONE;
        } else {
            bindChannel = switch (bindType) {
                case ZHIFUBAO -> AccountDefine.BindType.ALI_PAY;
                case TAOBAO -> AccountDefine.BindType.TAO_BAO;
                default -> AccountDefine.BindType.NONE;
            };
        }
        AccountDefine.CallMethod callMethod = accountDefine.getCallMethod();
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "clouddrive");
        params.put("ev_sub", "account");
        params.put("result", result.name);
        params.put("logintype", loginChannel.value);
        params.put("bindtype", bindChannel.name);
        params.put("failtype", failType.name);
        params.put("callmethod", callMethod.name);
        StatAgent.record2UTHitWithKey(19999, bindResultEvent, params);
    }

    /**
     * Maps the ThirdParyBean through LoginTypeMapper, so a null bean reports channel NONE. Login
     * source, call method and style come from the define, or the default one when it is null.
     */
    public static void recordLoginResult(boolean isSuccess, ThirdParyBean thirdypartyBean,
            @NonNull AccountDefine.FailType failType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource> accountDefine) {
        if (accountDefine == null) {
            accountDefine = getAccountDefine();
        }
        // ucid_new stays NONE on failure. On success it becomes YES or NO from
        // AccountManager.isNewRegister, read at the moment this runs. For example, success with
        // isNewRegister false sends result SUCCESS and ucid_new NO.
        AccountDefine.UcidNew ucidNew = AccountDefine.UcidNew.NONE;
        AccountDefine.LoginResult loginResult = isSuccess ? AccountDefine.LoginResult.SUCCESS : AccountDefine.LoginResult.FAIL;
        if (isSuccess) {
            boolean isNewRegister = AccountManager.getInstance().isNewRegister();
            ucidNew = isNewRegister ? AccountDefine.UcidNew.YES : AccountDefine.UcidNew.NO;
        }
        AccountDefine.LoginSource loginSource = accountDefine.getLoginSource();
        AccountDefine.LoginChannel loginChannel = LoginTypeMapper.toLoginType(thirdypartyBean);
        AccountDefine.CallMethod callMethod = accountDefine.getCallMethod();
        AccountDefine.Style style = accountDefine.getStyle();
        Map<String, String> params = buildLoginParams(
                loginResult,
                loginSource,
                loginChannel,
                ucidNew,
                failType,
                callMethod,
                style);
        StatAgent.record2UTHitWithKey(19999, loginResultEvent, params);
    }

    /**
     * Same as recordLoginResult, but the caller supplies the channel, so no ThirdParyBean mapping
     * happens. loginChannel must not be null, because buildLoginParams calls equals on it and
     * reads its value.
     */
    public static void recordLoginResultWithType(boolean isSuccess,
            AccountDefine.LoginChannel loginChannel,
            @NonNull AccountDefine.FailType failType,
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource> accountDefine) {
        if (accountDefine == null) {
            accountDefine = getAccountDefine();
        }
        AccountDefine.UcidNew ucidNew = AccountDefine.UcidNew.NONE;
        AccountDefine.LoginResult loginResult = isSuccess ? AccountDefine.LoginResult.SUCCESS : AccountDefine.LoginResult.FAIL;
        if (isSuccess) {
            boolean isNewRegister = AccountManager.getInstance().isNewRegister();
            ucidNew = isNewRegister ? AccountDefine.UcidNew.YES : AccountDefine.UcidNew.NO;
        }
        AccountDefine.LoginSource loginSource = accountDefine.getLoginSource();
        AccountDefine.CallMethod callMethod = accountDefine.getCallMethod();
        AccountDefine.Style style = accountDefine.getStyle();
        Map<String, String> params = buildLoginParams(
                loginResult,
                loginSource,
                loginChannel,
                ucidNew,
                failType,
                callMethod,
                style);
        StatAgent.record2UTHitWithKey(19999, loginResultEvent, params);
    }

    /** The stat channel of a third-party login type; an unlisted type gives LoginChannel.NONE. */
    private static AccountDefine.LoginChannel toLoginChannel(ILoginWays.LoginType loginType) {
        // A switch on a null enum throws NullPointerException, so null is turned into NONE before
        // the switch.
        if (loginType == null) {
            return AccountDefine.LoginChannel.NONE;
        }
        switch (loginType) {
            case WECHAT:
                return AccountDefine.LoginChannel.WECHAT;
            case QQ:
                return AccountDefine.LoginChannel.QQ;
            case WEIBO:
                return AccountDefine.LoginChannel.WEIBO;
            case TAOBAO:
                return AccountDefine.LoginChannel.TAOBAO;
            case ALIPAY:
                return AccountDefine.LoginChannel.ALIPAY;
            // DINGTALK maps to the DINGDING channel, the same pairing LoginTypeMapper uses for
            // ThirdParyBean.DINGTALK.
            case DINGTALK:
                return AccountDefine.LoginChannel.DINGDING;
            default:
                return AccountDefine.LoginChannel.NONE;
        }
    }

    /** Records the start of a third-party login with the default define's keys and its channel. */
    public static void statLoginStart(ILoginWays.LoginType loginType) {
        String channel = toLoginChannel(loginType).value;
        // Passing null selects the default define, so style, callmethod and loginentry are always
        // the defaults here. The returned map is a fresh one, so adding the channel keys touches
        // nothing shared.
        Map<String, String> params = buildBaseParams(null);
        params.put("logintype", channel);
        params.put("login", channel);
        // quarkLoginEvent is the same object as loginEvent and QUARK_LOGIN_EVENT.
        StatAgent.record2UTHitWithKey(19999, quarkLoginEvent, params);
    }

    /** Records a successful third-party authorization as a login result of its channel. */
    public static void statLoginSuccess(ILoginWays.LoginType loginType) {
        // The null define selects the default one, and ucid_new is read from AccountManager's
        // new-register flag because the result is a success.
        recordLoginResultWithType(true, toLoginChannel(loginType), AccountDefine.FailType.NONE, null);
    }

    /**
     * Records a failed third-party authorization: "error_cancel" counts as a cancelled
     * authorization, any other error type as a failed one. msg goes along under "msg".
     */
    public static void statLoginFail(ILoginWays.LoginType loginType, String errorType, String msg) {
        // Builds the map itself instead of calling recordLoginResultWithType, so msg can be added
        // before sending. ucid_new is always NONE here.
        AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource> accountDefine = getAccountDefine();
        // equals is called on the literal, so a null errorType gives AUTH_FAIL instead of
        // throwing.
        AccountDefine.FailType failType = "error_cancel".equals(errorType) ? AccountDefine.FailType.AUTH_CANCEL : AccountDefine.FailType.AUTH_FAIL;
        Map<String, String> params = buildLoginParams(
                AccountDefine.LoginResult.FAIL,
                accountDefine.getLoginSource(),
                toLoginChannel(loginType),
                AccountDefine.UcidNew.NONE,
                failType,
                accountDefine.getCallMethod(),
                accountDefine.getStyle());
        // msg goes in after the shared keys. A null msg is stored as a null value.
        params.put("msg", msg);
        StatAgent.record2UTHitWithKey(19999, loginResultEvent, params);
    }

    /**
     * Returns a new mutable map with five keys: the two category keys plus style, callmethod and
     * loginentry from the define, or the default one when it is null. Callers may add keys before
     * sending, as statLoginStart does.
     */
    public static Map<String, String> buildBaseParams(
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource> accountDefine) {
        if (accountDefine == null) {
            accountDefine = getAccountDefine();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "clouddrive");
        params.put("ev_sub", "account");
        params.put("style", accountDefine.getStyle().name);
        params.put("callmethod", accountDefine.getCallMethod().name);
        params.put("loginentry", accountDefine.getLoginSource().value);
        return params;
    }

    /**
     * Builds the same five keys as buildBaseParams from the same define, in a new mutable map.
     */
    public static Map<String, String> buildEntryParams(
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource> accountDefine) {
        if (accountDefine == null) {
            accountDefine = getAccountDefine();
        }
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "clouddrive");
        params.put("ev_sub", "account");
        params.put("style", accountDefine.getStyle().name);
        params.put("callmethod", accountDefine.getCallMethod().name);
        params.put("loginentry", accountDefine.getLoginSource().value);
        return params;
    }

    /**
     * The spm is joined from three parts with StrUtil.concat3. statLoginStart sends this event.
     */
    public static final StatEvent quarkLoginEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_login", StrUtil.concat3("12518198", "login", "type"));

    /** The login-type event under the names its other callers read. */
    public static final StatEvent loginEvent = quarkLoginEvent;
    /**
     * Both aliases must stay below quarkLoginEvent: a static initializer cannot read, by simple
     * name, a field declared after it.
     */
    public static final StatEvent QUARK_LOGIN_EVENT = quarkLoginEvent;

    /**
     * Built with ofWithArg and the extra argument "clouddrive". recordLoginResult,
     * recordLoginResultWithType and statLoginFail all send their maps under this event.
     */
    public static final StatEvent loginResultEvent = StatEvent.ofWithArg("Page_quark_login", "usercenter_login_result", StrUtil.concat3("12518198", "0", "0"), "clouddrive");

    /**
     * Sent by recordBindStart.
     */
    public static final StatEvent bindStartEvent = StatEvent
            .ofBasic("Page_quark_login", "usercenter_bind_start", StrUtil.concat3("", "", ""));

    /**
     * Sent by recordBindResult.
     */
    public static final StatEvent bindResultEvent = StatEvent
            .ofBasic("Page_quark_login", "usercenter_bind_result", StrUtil.concat3("", "", ""));

    static {
        StatEvent
                .ofBasic("Page_quark_login", "quark_login_cellphone",
                        StrUtil.concat3("12518198", "quark_login", "quark_login_cellphone"));
        StatEvent
                .ofBasic("Page_quark_login", "quark_login_qq",
                        StrUtil.concat3("12518198", "quark_login", "quark_login_qq"));
        StatEvent
                .ofBasic("Page_quark_login", "quark_login_wechat",
                        StrUtil.concat3("12518198", "quark_login", "quark_login_wechat"));
        StatEvent
                .ofBasic("Page_quark_login", "quark_login_weibo",
                        StrUtil.concat3("12518198", "quark_login", "quark_login_weibo"));
    }

    public static final StatEvent agreementClickEvent = StatEvent
            .ofBasic("Page_quark_login", "useragreement_click",
                    StrUtil.concat3("12518198", "login", "useragreement_click"));

    static {
        StatEvent
                .ofBasic("Page_quark_login", "quark_login", StrUtil.concat3("12518198", "login", "type"));
    }

    /**
     * These three display events share one spm built from the same three parts, so only their arg
     * names tell them apart.
     */
    public static final StatEvent loginPopupDisplayEvent = StatEvent
            .ofBasic("Page_quark_login", "loginpopup_display", StrUtil.concat3("12518198", "loginin", "type"));
    public static final StatEvent phoneDisplayEvent = StatEvent
            .ofBasic("Page_quark_login", "phone_display", StrUtil.concat3("12518198", "loginin", "type"));
    public static final StatEvent quarkDisplayEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_display", StrUtil.concat3("12518198", "loginin", "type"));

    /**
     * These two events use the same spm parts as loginResultEvent but are built with ofBasic, so
     * they carry no extra argument.
     */
    public static final StatEvent getTokenEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_auth_login_get_token", StrUtil.concat3("12518198", "0", "0"));

    public static final StatEvent withTokenEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_auth_login_with_token", StrUtil.concat3("12518198", "0", "0"));

    public static final StatEvent refreshTicketEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_auth_login_refresh_ticket", StrUtil.concat3("", "", ""));

    public static final StatEvent getTokenResultEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_auth_login_get_token_result", StrUtil.concat3("", "", ""));

    public static final StatEvent withTokenSuccessEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_auth_login_with_token_success", StrUtil.concat3("", "", ""));

    public static final StatEvent withTokenResultEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_auth_login_with_token_result", StrUtil.concat3("", "", ""));

    public static final StatEvent refreshTicketSuccessEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_auth_login_refresh_ticket_success", StrUtil.concat3("", "", ""));

    public static final StatEvent getCodeLoginEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_get_code_login", StrUtil.concat3("", "", ""));

    public static final StatEvent getCodeLoginSuccessEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_get_code_login_success", StrUtil.concat3("", "", ""));

    public static final StatEvent withSmsCodeEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_auth_login_with_sms_code", StrUtil.concat3("", "", ""));

    public static final StatEvent withSmsCodeSuccessEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_auth_login_with_sms_code_success", StrUtil.concat3("", "", ""));

    public static final StatEvent refillOpenidResultEvent = StatEvent
            .ofBasic("Page_quark_login", "quark_refill_openid_result", StrUtil.concat3("", "", ""));

    /**
     * Like loginResultEvent, each ofWithArg event from here down passes "clouddrive" as its extra
     * argument.
     */
    public static final StatEvent otherClickEvent = StatEvent.ofWithArg(
            "Page_quark_login",
            "other_click",
            StrUtil.concat3("12518198", "middile", "other"),
            "clouddrive");

    /**
     * The click event and the display event below share one spm, and only their arg names differ.
     */
    public static final StatEvent verificationCodeClickEvent = StatEvent.ofWithArg(
            "Page_quark_login",
            "verification_code_click",
            StrUtil.concat3("12518198", "loginin", "verification_code"),
            "clouddrive");

    public static final StatEvent verificationCodeDisplayEvent = StatEvent.ofWithArg(
            "Page_quark_login",
            "verification_code_display",
            StrUtil.concat3("12518198", "loginin", "verification_code"),
            "clouddrive");

    /**
     * The one event whose spm is joined from four parts, with concat4.
     */
    public static final StatEvent loginViewShowEvent = StatEvent
            .ofBasic("Page_quark_login", "login_view_show",
                    StrUtil.concat4("visual", "scan_king", "login_view", "show"));

    /**
     * The spm's last two parts are "loginpop" and "agree", unlike the "loginin" parts of the popup
     * events below.
     */
    public static final StatEvent loginPopAgreeDisplayEvent = StatEvent.ofWithArg(
            "Page_quark_login",
            "loginpop_agree_display",
            StrUtil.concat3("12518198", "loginpop", "agree"),
            "clouddrive");

    /**
     * The popup click events share the spm parts of the display events above, so each is told
     * apart only by its arg name.
     */
    public static final StatEvent loginPopupSwitchLoginClickEvent = StatEvent.ofWithArg(
            "Page_quark_login",
            "loginpopup_switch_login_click",
            StrUtil.concat3("12518198", "loginin", "type"),
            "clouddrive");

    public static final StatEvent loginPopupAppealClickEvent = StatEvent.ofWithArg(
            "Page_quark_login",
            "loginpopup_appeal_click",
            StrUtil.concat3("12518198", "loginin", "type"),
            "clouddrive");

    /**
     * The three cooling-off events differ in the last spm part as well as the arg name.
     */
    public static final StatEvent coolingOffPopupLoginEvent = StatEvent.ofWithArg(
            "Page_quark_login",
            "cooling_off_popup_login",
            StrUtil.concat3("12518198", "cooling_off", "popup_login"),
            "clouddrive");

    public static final StatEvent coolingOffPopupCancelEvent = StatEvent.ofWithArg(
            "Page_quark_login",
            "cooling_off_popup_cancel",
            StrUtil.concat3("12518198", "cooling_off", "popup_cancel"),
            "clouddrive");

    public static final StatEvent coolingOffPopupShowEvent = StatEvent.ofWithArg(
            "Page_quark_login",
            "cooling_off_popup_show",
            StrUtil.concat3("12518198", "cooling_off", "popup_show"),
            "clouddrive");

    public static final StatEvent loginPopupPhoneClickEvent = StatEvent.ofWithArg(
            "Page_quark_login",
            "loginpopup_phone_click",
            StrUtil.concat3("12518198", "loginin", "type"),
            "clouddrive");

    public static final StatEvent loginPopupQuarkClickEvent = StatEvent.ofWithArg(
            "Page_quark_login",
            "loginpopup_quark_click",
            StrUtil.concat3("12518198", "loginin", "type"),
            "clouddrive");

    /** The login popup events under the names the personal controller and appeal dialog read. */
    public static final StatEvent LOGIN_PANEL_SHOW = loginPopupDisplayEvent;
    /**
     * Declared after their targets, so each alias holds the same object as the event it names.
     */
    public static final StatEvent CUSTOMER_SERVICE_APPEAL_CLICK = loginPopupAppealClickEvent;
}
