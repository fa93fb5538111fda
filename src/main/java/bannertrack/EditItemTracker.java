package bannertrack;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/** Exposure stat of the banners of the paper result page, by banner type. */
public final class EditItemTracker {

    private EditItemTracker() {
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
