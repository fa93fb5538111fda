package pageroute;

import java.util.Map;

import app.request.DeeplinkRouter;
import mapcallback.MapCallback;

/**
 * Opens the sign-in page of a circle (its circleId among the values) through the novel deeplink circle_sign; the caller's values go along as the page's
 * arguments.
 */
public class CircleSignRoute implements MapCallback {
    @Override
    public void onData(Map<String, Object> map) {
        String nativeURL = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "circle_sign", map);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(nativeURL);
    }
}
