/*
 * Sends one stat event for the result of a bind-and-trust flow, with "1" or "0" for success; the
 * error code and message go into the event only on failure.
 */
package app.account3;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class BindResultReporter {
    public static void reportBindResult(boolean success, int err_code, String err_msg){
        HashMap<String, String> args = new HashMap<>();
        args.put("result_type", success ? "1" : "0");
        if(!success){
            args.put("err_code", err_code + "");
            args.put("err_msg", err_msg);
        }
        StatAgent.onEvent(19999, StatEvent.ofWithArg("Page_quark_login",
                        "tao_bao_bind_and_trust_result", StrUtil.concat3("bind", "result", "0"), "clouddrive"),
                args);
    }


}
