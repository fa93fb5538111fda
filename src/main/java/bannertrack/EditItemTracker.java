package bannertrack;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Exposure stat of the banners of the paper result page, by banner type, and the show/click stats
 * of the items of its edit panel (event names chosen after the banner's).
 */
public final class EditItemTracker {

    private EditItemTracker() {
    }

    /** An item of the edit panel's second level came on screen. */
    public static void trackExposure(Level2BottomPanel.ItemData item) {
        if (item == null) {
            return;
        }
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "edit_item_show",
                StrUtil.concat4("visual", "preview", "edit_item", "show"));
        HashMap<String, String> params = itemParams(item);
        ThreadManager.execute(() -> StatAgent.exposure(event, params));
    }

    /** An item of the edit panel's second level was clicked. */
    public static void onItemClick(Level2BottomPanel.ItemData item) {
        if (item == null) {
            return;
        }
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "edit_item_click",
                StrUtil.concat4("visual", "preview", "edit_item", "click"));
        HashMap<String, String> params = itemParams(item);
        ThreadManager.execute(() -> StatAgent.click(event, params));
    }

    private static HashMap<String, String> itemParams(Level2BottomPanel.ItemData item) {
        HashMap<String, String> params = new HashMap<>();
        params.put("item_key", item.key != null ? item.key : "");
        params.put("tab", item.tabType != null ? CyleRioStat.toolTabName(item.tabType) : "");
        params.put("is_vip", item.isVip ? "1" : "0");
        return params;
    }

    public static void trackBannerShow(BannerUIData banner) {
        if (banner == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("banner_type", banner.getType() != null ? banner.getType().name().toLowerCase() : "");
        params.put("title", banner.getTitle() != null ? banner.getTitle() : "");
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "banner_show",
                StrUtil.concat4("visual", "preview", "banner", "show"));
        ThreadManager.execute(() -> StatAgent.exposure(event, params));
    }
}
