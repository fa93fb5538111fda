package panel;

import com.alrivik.business.stat.StatAgent;
import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.HomePageStats;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.cards.CardItem;

/**
 * Stats of the create tab: the tab being opened, its template cards (an event when a card is shown
 * or its entry is clicked, and a tap) and its banner entry. Params start from HomePageStats'
 * common params; card events add the card's template params.
 */
public final class PanelTracker {

    private static final String PAGE_HOME_CREATE = "Page_home_create";

    private static final StatEvent createOpen = StatEvent.ofBasic(PAGE_HOME_CREATE, "create_page_expose",
            StrUtil.buildSpm("create", "page", "expose"));

    private static final StatEvent createCardEvent = StatEvent.ofBasic(PAGE_HOME_CREATE, "create_card_event",
            StrUtil.buildSpm("create", "card", "event"));

    private static final StatEvent createCardTap = StatEvent.ofBasic(PAGE_HOME_CREATE, "create_card_click",
            StrUtil.buildSpm("create", "card", "click"));

    private static final StatEvent createBannerEntryClick = StatEvent.ofBasic(PAGE_HOME_CREATE, "banner_entry_click",
            StrUtil.buildSpm("create", "banner_entry", "click"));

    private PanelTracker() {
    }

    /** has_item is "1" when the tab opened with items in its list. */
    public static void reportOpen(ASHomeOpenParams openParams, boolean hasItems) {
        HashMap<String, String> params = HomePageStats.commonParams();
        if (openParams != null) {
            params.put("enter_from", openParams.getTemplateId() != null ? openParams.getTemplateId() : "");
        }
        params.put("has_item", hasItems ? "1" : "0");
        StatAgent.exposure(createOpen, params);
    }

    public static void reportCardEvent(CardItem item) {
        HashMap<String, String> params = HomePageStats.commonParams();
        params.putAll(HomePageStats.templateParams(item));
        StatAgent.logClick(createCardEvent, params);
    }

    public static void reportCardTap(CardItem item) {
        HashMap<String, String> params = HomePageStats.commonParams();
        params.putAll(HomePageStats.templateParams(item));
        StatAgent.logClick(createCardTap, params);
    }

    /** A null tabId is sent as the text "null". */
    public static void reportBannerClick(String tabId) {
        HashMap<String, String> params = HomePageStats.commonParams();
        params.put("tab_id", "" + tabId);
        StatAgent.logClick(createBannerEntryClick, params);
    }
}
