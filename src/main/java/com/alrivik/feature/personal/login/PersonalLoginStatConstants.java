package com.alrivik.feature.personal.login;

import spm.ParamBuilder;
import stat.StatEvent;

/**
 * Stat events of the phone binding: the binding dialog and its guide, the SMS-code and one-key
 * binding. They sit on the login page of {@link LoginStatReporter} (same page name and spm-b, as
 * {@link LoginStatConstants}); the last two spm parts follow the event name.
 */
public class PersonalLoginStatConstants {
    private static final String PAGE = "Page_quark_login";
    private static final String SPM_B = "12518198";

    /** The phone binding page shown. */
    public static final StatEvent MOBILE_BINDING_STAT = StatEvent.create(PAGE, "mobile_binding",
            ParamBuilder.build(SPM_B, "mobile_binding", "show"));
    /** The phone binding dialog. */
    public static final StatEvent BIND_MOBILE_DIALOG_EVENT = StatEvent.create(PAGE, "bind_mobile_dialog",
            ParamBuilder.build(SPM_B, "bind_mobile_dialog", "show"));
    /** The phone binding dialog closed. */
    public static final StatEvent BIND_MOBILE_DIALOG_CLOSE = StatEvent.create(PAGE, "bind_mobile_dialog_close",
            ParamBuilder.build(SPM_B, "bind_mobile_dialog", "close"));
    /** The binding guide's right button. */
    public static final StatEvent BIND_MOBILE_GUIDE_RIGHT_CLICK = StatEvent.create(PAGE, "bind_mobile_guide_right_click",
            ParamBuilder.build(SPM_B, "bind_mobile_guide", "right_click"));
    /** The binding guide's left button. */
    public static final StatEvent BIND_MOBILE_GUIDE_LEFT_CLICK = StatEvent.create(PAGE, "bind_mobile_guide_left_click",
            ParamBuilder.build(SPM_B, "bind_mobile_guide", "left_click"));
    /** The phone binding window of the account login shown. */
    public static final StatEvent ACCOUNT_LOGIN_BIND_MOBILE_WINDOW_SHOW = StatEvent.create(PAGE,
            "account_login_bind_mobile_window_show", ParamBuilder.build(SPM_B, "bind_mobile_window", "show"));
    /** Bind with the SMS code. */
    public static final StatEvent BIND_WITH_SMS_CODE = StatEvent.create(PAGE, "bind_with_sms_code",
            ParamBuilder.build(SPM_B, "bind_mobile", "sms_code"));
    /** Ask for an SMS code. */
    public static final StatEvent GET_SMS_CODE = StatEvent.create(PAGE, "get_sms_code",
            ParamBuilder.build(SPM_B, "bind_mobile", "get_sms_code"));
    /** Bind the phone in one step. */
    public static final StatEvent ONE_KEY_BIND = StatEvent.create(PAGE, "one_key_bind",
            ParamBuilder.build(SPM_B, "bind_mobile", "one_key"));
    /** The verification-code binding chosen (param "type"). */
    public static final StatEvent bindVerificationCodeClickEvent = StatEvent.create(PAGE,
            "bind_verification_code_click", ParamBuilder.build(SPM_B, "bind_mobile", "verification_code_click"));

    private PersonalLoginStatConstants() {
    }
}
