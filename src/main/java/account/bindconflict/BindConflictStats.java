/*
 * Defines the stat events of the binding-conflict page and builds their parameter maps. The events
 * are created once, when the class loads. They share the page name, the spm prefix and the last
 * argument, and differ only in event name and the two spm parts. Each builder returns a new
 * HashMap and leaves out any null argument, so a missing value shows up as an absent key rather
 * than a null value.
 */
package account.bindconflict;

import java.util.HashMap;
import java.util.Map;

import spm.ParamBuilder;
import stat.StatEvent;

public class BindConflictStats {
    public static final StatEvent LOGIN_RESULT = StatEvent.create("Page_binding_conflict", "login_result", ParamBuilder.build("29351113", "login", "result"), "clouddrive");
    public static final StatEvent SWITCH_BIND_CANCEL_CLICK = StatEvent.create("Page_binding_conflict", "button_switch_bind_cancel_click", ParamBuilder.build("29351113", "button", "switch_bind_cancel"), "clouddrive");
    public static final StatEvent SWITCH_BIND_CONFIRM_CLICK = StatEvent.create("Page_binding_conflict", "button_switch_bind_confirm_click", ParamBuilder.build("29351113", "button", "switch_bind_confirm"), "clouddrive");
    public static final StatEvent POPUP_CONFIRM_DISPLAY = StatEvent.create("Page_binding_conflict", "popup_confirm_display", ParamBuilder.build("29351113", "popup_confirm", "display"), "clouddrive");
    public static final StatEvent SWITCH_LOGIN_CLICK = StatEvent.create("Page_binding_conflict", "button_switch_login_click", ParamBuilder.build("29351113", "button", "switch_login"), "clouddrive");
    public static final StatEvent SWITCH_BIND_CLICK = StatEvent.create("Page_binding_conflict", "button_switch_bind_click", ParamBuilder.build("29351113", "button", "switch_bind"), "clouddrive");
    public static final StatEvent POPUP_DISPLAY = StatEvent.create("Page_binding_conflict", "popup_display", ParamBuilder.build("29351113", "popup", "display"), "clouddrive");
    public static final StatEvent POPUP_CANCEL = StatEvent.create("Page_binding_conflict", "popup_cancel", ParamBuilder.build("29351113", "popup", "cancel"), "clouddrive");

    /**
     * Calling bindingTypeParams(null) returns an empty map, never null.
     */
    public static HashMap<String, String> bindingTypeParams(String bindType) {
        HashMap<String, String> args = new HashMap<>();
        if (bindType != null) {
            args.put("binding_type", bindType);
        }
        return args;
    }

    /**
     * Note the parameter order: firstConfirm comes before uniqueLogin. Swapping them at a call
     * site would swap the two keys without any error.
     */
    public static HashMap<String, String> confirmParams(String firstConfirm, String uniqueLogin) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (uniqueLogin != null) {
            hashMap.put("unique_login", uniqueLogin);
        }
        if (firstConfirm != null) {
            hashMap.put("first_confirm", firstConfirm);
        }
        return hashMap;
    }

    /**
     * For example, resultParams("phone", null, null, "success") gives {binding_type=phone,
     * result_type=success}; with all four arguments null the map is empty.
     */
    public static Map<String, String> resultParams(String bindType, String failCode, String loginWay, String resultType) {
        HashMap<String, String> map = new HashMap<>();
        if (bindType != null) {
            map.put("binding_type", bindType);
        }
        if (failCode != null) {
            map.put("fail_code", failCode);
        }
        if (loginWay != null) {
            map.put("login_way", loginWay);
        }
        if (resultType != null) {
            map.put("result_type", resultType);
        }
        return map;
    }
}
