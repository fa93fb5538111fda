package pageroute;

import java.util.Map;

import app.request.DeeplinkRouter;
import mapcallback.MapCallback;

/**
 * Opens the account settings page (deeplink setting/user_profile). The caller's values, such as
 * hideLogout, hideChangeAccount and hideLogoff, go along as the page's arguments.
 */
public class UserProfileRoute implements MapCallback {
    @Override
    public void onData(Map<String, Object> map) {
        String nativeURL = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("setting", "user_profile", map);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(nativeURL);
    }
}
