/*
 * Defines the stat events for the identity-verification page, each created by StatEvent.ofWithArg
 * with the same page name and the same trailing argument.
 */
package com.alrivik.feature.personal.auth;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class IdentityStatDefine {
   /**
    * Each id is built by StrUtil.concat3 from the same numeric prefix and two parts of the event
    * name; the binding and verification groups each have a popup display, a popup button click and
    * a result event, and the presenters send this one with result_type succeed or fail.
    */
   public static final StatEvent bindingResultStat = StatEvent.ofWithArg("Page_identity_verification", "binding_result", StrUtil.concat3("29366712", "binding", "result"), "identity_verification");
   public static final StatEvent popupBindingClickStat = StatEvent.ofWithArg("Page_identity_verification", "popup_binding_button_click", StrUtil.concat3("29366712", "popup_binding", "button"), "identity_verification");
   public static final StatEvent popupBindingDisplayStat = StatEvent.ofWithArg("Page_identity_verification", "popup_binding_display", StrUtil.concat3("29366712", "popup_binding", "display"), "identity_verification");
   public static final StatEvent popupVerificationClickStat = StatEvent.ofWithArg("Page_identity_verification", "popup_verification_button_click", StrUtil.concat3("29366712", "popup_verification", "button"), "identity_verification");
   public static final StatEvent popupVerificationDisplayStat = StatEvent.ofWithArg("Page_identity_verification", "popup_verification_display", StrUtil.concat3("29366712", "popup_verification", "display"), "identity_verification");
   public static final StatEvent verificationResultStat = StatEvent.ofWithArg("Page_identity_verification", "verification_result", StrUtil.concat3("29366712", "verification", "result"), "identity_verification");
}
