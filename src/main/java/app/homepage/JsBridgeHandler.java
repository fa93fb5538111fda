/*
 * Executes JavaScript bridge calls for the home page. Auth checks are delegated to the shared
 * AuthChecker. execute recognises two scope strings: one closes the main page through the
 * navigator, and the other posts a show-home-page message whose params name page "main" with
 * animation off. Any other scope does nothing.
 */
package app.homepage;

import com.meltabex.homepage.HomePageParams;

import org.json.JSONObject;

import homenav.HomeNavigator;
import jsapi.JsApiExecutor;
import jsauth.AuthChecker;
import jsapi.JsApiCallback;
import messaging.MessageCenter;
import messagecode.MessageCodes;
import util.StringUtils2;

public class JsBridgeHandler implements JsApiExecutor {
    @Override
    public boolean shouldInvokeInMainThread(String apiScope) {
        // Returns false for every scope, so no API is flagged for main-thread invocation.
        return false;
    }

    @Override
    public boolean checkAuth(String serviceName, String originUrl, String apiScopeName) {
        return AuthChecker.getInstance().checkAuth(serviceName, originUrl, apiScopeName);
    }

    @Override
    public String execute(String scope, JSONObject params, int callbackId, String callbackType, JsApiCallback callback) {
        if (StringUtils2.isEqual(scope, "meltabex.closeMainPage")) {
            HomeNavigator.getInstance().closeMainPage();
        } else if (StringUtils2.isEqual(scope, "meltabex.backToMainPage")) {
            HomePageParams config = new HomePageParams();
            config.page = "main";
            config.animate = false;
            MessageCenter.getInstance().sendMessage(MessageCodes.MSG_SHOW_HOME_PAGE, 0, 0, config);
        }
        // The empty string is returned for every scope, recognised or not, and the callback is
        // never called here.
        return "";
    }
}
