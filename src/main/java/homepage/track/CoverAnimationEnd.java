/*
 * Builds and sends one exposure event for a top banner item when run: it takes the window
 * context's tracking params, adds the item's id, deep link and index, and hands the map to the
 * tracker under a fixed page, event name and spm path.
 */
package homepage.track;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.EventTracker;
import stat.StatEvent;

/**
 * The top banner item show report: the banner's id, its deep link and its index in the data.
 */
public final class CoverAnimationEnd
implements Runnable {
    public final SKHomeWindowContext context;
    public final SKTopBannerData data;
    public final int index;
    public final SKTopBannerItem item;

    public CoverAnimationEnd(SKHomeWindowContext context, SKTopBannerData data, int index, SKTopBannerItem item) {
        this.context = context;
        this.data = data;
        this.index = index;
        this.item = item;
    }

    @Override
    public final void run() {
        // The banner keys are put into whatever map the context returns, so any entries of the
        // same name that it already holds are replaced.
        HashMap<String, String> hashMap = this.context.getParams();
        hashMap.put("banner_id", this.item.getBannerId());
        hashMap.put("deeplink", this.item.getDeeplink());
        hashMap.put("banner_index", String.valueOf(this.index));
        // The index goes as decimal text, so the first banner is reported as "0".
        EventTracker.trackExposure(StatEvent.of("quark_scan_king", "scan_king_banner_show", ParamBuilder.build("visual", "scan_king", "banner", "show")), hashMap);
    }
}
