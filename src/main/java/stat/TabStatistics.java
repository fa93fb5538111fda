package stat;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

/**
 * Click stat of the tag square's tabs (recommend, subscribed), sent on the "page_tag_list" page
 * like the square's gender tab and tag clicks.
 */
public final class TabStatistics {

    private TabStatistics() {
    }

    public static void onTabSelected(String tabName) {
        EventService eventService = ServiceLocator.find(EventService.class);
        if (eventService == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("tab_name", tabName);
        eventService.trackClick("page_tag_list", "page_tag_list", "page_tag_list_tab_clk", params);
    }
}
