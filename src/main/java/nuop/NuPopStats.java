package nuop;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.MemberManager2;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Events of the new-user member popups (the free-VIP grant and the zero-price buy dialogs): their
 * showing, the grant click, the grant request and its success, and the opening of the pay page.
 * Each carries the user's member parameters.
 */
public final class NuPopStats {

    private static final String PAGE = "page_visual_nu_pop";

    private NuPopStats() {
    }

    public static void statGrantDialogShow() {
        StatAgent.onExposure(event("grant_dialog", "show"), params());
    }

    public static void statZeroBuyDialogShow() {
        StatAgent.onExposure(event("zero_buy_dialog", "show"), params());
    }

    public static void statGrantClick() {
        StatAgent.onClick(event("grant", "click"), params());
    }

    public static void statGrantRequest() {
        StatAgent.onCustom(event("grant", "request"), params());
    }

    public static void statGrantSuccess() {
        StatAgent.onCustom(event("grant", "success"), params());
    }

    public static void statPayPageOpen() {
        StatAgent.onClick(event("pay_page", "open"), params());
    }

    private static StatEvent event(String target, String action) {
        return StatEvent.ofWithArg(PAGE, "nu_pop_" + target + "_" + action,
                StrUtil.concat4("visual", "nu_pop", target, action), "visual");
    }

    private static HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(MemberManager2.getMemberParams());
        return params;
    }
}
