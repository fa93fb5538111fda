package pageroute;

import java.util.Map;

import app.request.DeeplinkRouter;
import mapcallback.MapCallback;

/**
 * Opens the circle manager page of a circle (its circleId among the values) through the novel deeplink circle_manager; the caller's values go along as the page's
 * arguments.
 */
public class CircleManagerRoute implements MapCallback {
    @Override
    public void onData(Map<String, Object> map) {
        String nativeURL = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "circle_manager", map);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(nativeURL);
    }
}
