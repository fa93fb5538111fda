package pageroute;

import java.util.Map;

import app.request.DeeplinkRouter;
import mapcallback.MapCallback;

/**
 * Opens the list of the week's hot posts through the novel deeplink hot_post_list; the caller's values go along as the page's
 * arguments.
 */
public class HotPostListRoute implements MapCallback {
    @Override
    public void onData(Map<String, Object> map) {
        String nativeURL = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "hot_post_list", map);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(nativeURL);
    }
}
