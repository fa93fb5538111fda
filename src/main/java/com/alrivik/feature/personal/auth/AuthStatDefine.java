package com.alrivik.feature.personal.auth;

import com.alrivik.business.stat.ut.AccountDefine;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Stat events of binding a mobile number in the auth dialogs, beside IdentityStatDefine's page
 * events: a bind that succeeded and one that failed, the failure with its error params.
 */
public class AuthStatDefine {
   public static final StatEvent bindSuccessStat = StatEvent.ofWithArg("Page_identity_verification", "mobile_bind_success", StrUtil.concat3("29366712", "mobile_bind", "success"), "identity_verification");
   public static final StatEvent bindFailStat = StatEvent.ofWithArg("Page_identity_verification", "mobile_bind_fail", StrUtil.concat3("29366712", "mobile_bind", "fail"), "identity_verification");
   public static final StatEvent bindConfirmStat = StatEvent.ofWithArg("Page_identity_verification", "mobile_bind_confirm", StrUtil.concat3("29366712", "mobile_bind", "confirm"), "identity_verification");
   public static final StatEvent cancelStat = StatEvent.ofWithArg("Page_identity_verification", "mobile_bind_cancel", StrUtil.concat3("29366712", "mobile_bind", "cancel"), "identity_verification");

   /** The stat key-values of a bind event: the login entry, the error code (if any) and the result. */
   public static String[] buildEvent(String loginEntry, String errorCode, String result) {
      return new String[]{"loginentry", loginEntry == null ? "" : loginEntry,
            "error_code", errorCode == null ? "" : errorCode,
            "result", result == null ? "" : result};
   }

   /** The login entry of the account definition (if any), the error code and message. */
   public static Map<String, String> buildErrorParams(AccountDefine accountDefine, String errorCode, String errorMsg) {
      Map<String, String> params = new HashMap<>();
      if (accountDefine != null && accountDefine.getExtra() != null) {
         params.put("loginentry", accountDefine.getExtra().value);
      }
      params.put("error_code", errorCode == null ? "" : errorCode);
      params.put("error_msg", errorMsg == null ? "" : errorMsg);
      return params;
   }
}
