package com.alrivik.feature.personal.login;

import spm.ParamBuilder;
import stat.StatEvent;

/**
 * Stat events of the login entries: the login dialog, the main-menu phone login, the account
 * history link and the cooling-period dialog. All sit on the login page of
 * {@link LoginStatReporter} (same page name and spm-b); the last two spm parts follow the event
 * name, as in account.bindconflict.BindConflictStats.
 */
public class LoginStatConstants {
    private static final String PAGE = LoginStatReporter.loginResultEvent.getPageName();
    private static final String SPM_B = "12518198";

    /** The main-menu login (phone token) click. */
    public static final StatEvent LOGIN_EVENT = StatEvent.create(PAGE, "usercenter_login",
            ParamBuilder.build(SPM_B, "login", "click"), "clouddrive");
    /** The verify-code login dialog shown. */
    public static final StatEvent LOGIN_PAGE_EXPOSURE = StatEvent.create(PAGE, "login_page_expo",
            ParamBuilder.build(SPM_B, "login_page", "expo"), "clouddrive");
    /** The account-history link in the login dialog tapped. */
    public static final StatEvent ACCOUNT_HISTORY_CLICK = StatEvent.create(PAGE, "account_history_click",
            ParamBuilder.build(SPM_B, "account_history", "click"), "clouddrive");
    /** The cooling-period dialog shown. */
    public static final StatEvent COOLING_DIALOG_SHOW = StatEvent.create(PAGE, "cooling_dialog_show",
            ParamBuilder.build(SPM_B, "cooling_dialog", "show"), "clouddrive");
    /** The cooling-period dialog's login button. */
    public static final StatEvent COOLING_LOGIN_CLICK = StatEvent.create(PAGE, "cooling_login_click",
            ParamBuilder.build(SPM_B, "cooling_login", "click"), "clouddrive");
    /** The cooling-period dialog cancelled (param "button": 0 outside tap, else the cancel button). */
    public static final StatEvent COOLING_CANCEL_CLICK = StatEvent.create(PAGE, "cooling_cancel_click",
            ParamBuilder.build(SPM_B, "cooling_cancel", "click"), "clouddrive");

    private LoginStatConstants() {
    }
}
