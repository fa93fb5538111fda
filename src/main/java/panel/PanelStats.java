package panel;

import com.alrivik.business.stat.StatAgent;
import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.HomePageStats;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.cards.CardItem;

/**
 * Stats of a create tab card's title: the user expanding it to the full text. Params are built as
 * in PanelTracker (HomePageStats' common params, the opening template and the card's template
 * params); the event name follows the create page's own (chosen, not known).
 */
public final class PanelStats {

    private static final StatEvent titleExpandClick = StatEvent.ofBasic("Page_home_create", "title_expand_click",
            StrUtil.buildSpm("create", "title_expand", "click"));

    private PanelStats() {
    }

    public static void onTitleExpanded(ASHomeOpenParams openParams, CardItem item) {
        HashMap<String, String> params = HomePageStats.commonParams();
        if (openParams != null) {
            params.put("enter_from", openParams.getTemplateId() != null ? openParams.getTemplateId() : "");
        }
        if (item != null) {
            params.putAll(HomePageStats.templateParams(item));
        }
        StatAgent.logClick(titleExpandClick, params);
    }
}
