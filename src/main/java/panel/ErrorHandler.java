package panel;

import com.alrivik.business.stat.StatAgent;
import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.HomePageStats;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.cards.CardItem;

/**
 * Stats of the polish result layer of a create tab card: shown, and closed by the user. Params are
 * built as in PanelTracker (HomePageStats' common params, the opening template and the card's
 * template params). The event names follow the create page's own (chosen, not known).
 */
public final class ErrorHandler {

    private static final String PAGE_HOME_CREATE = "Page_home_create";

    private static final StatEvent polishResultShow = StatEvent.ofBasic(PAGE_HOME_CREATE, "polish_result_show",
            StrUtil.buildSpm("create", "polish_result", "show"));

    private static final StatEvent polishResultClose = StatEvent.ofBasic(PAGE_HOME_CREATE, "polish_result_close",
            StrUtil.buildSpm("create", "polish_result", "close"));

    private ErrorHandler() {
    }

    public static void onResultShown(ASHomeOpenParams openParams, CardItem item) {
        StatAgent.exposure(polishResultShow, buildParams(openParams, item));
    }

    public static void onResultClosed(ASHomeOpenParams openParams, CardItem item) {
        StatAgent.logClick(polishResultClose, buildParams(openParams, item));
    }

    private static HashMap<String, String> buildParams(ASHomeOpenParams openParams, CardItem item) {
        HashMap<String, String> params = HomePageStats.commonParams();
        if (openParams != null) {
            params.put("enter_from", openParams.getTemplateId() != null ? openParams.getTemplateId() : "");
        }
        if (item != null) {
            params.putAll(HomePageStats.templateParams(item));
        }
        return params;
    }
}
