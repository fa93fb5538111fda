package pageroute;

import java.util.Map;

import app.request.DeeplinkRouter;
import mapcallback.MapCallback;

/**
 * Opens the community message page (replies, likes and notices of the user) through the novel deeplink my_message; the caller's values go along as the page's
 * arguments.
 */
public class MyMessageRoute implements MapCallback {
    @Override
    public void onData(Map<String, Object> map) {
        String nativeURL = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "my_message", map);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(nativeURL);
    }
}
