package stat;

import android.text.TextUtils;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

/**
 * Click stat of the tag page's subscribe button, sent on the "page_tag" page like the page's other
 * clicks. The tag id is always sent; from only when it is non-empty.
 */
public final class ClickStatHelper {

    private ClickStatHelper() {
    }

    public static void track(String tagId, String from) {
        EventService eventService = ServiceLocator.getService(EventService.class);
        if (eventService == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("tag_id", tagId);
        if (!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }
        eventService.trackClick("page_tag", "page_tag", "page_tag_subscribe_btn_clk", params);
    }
}
