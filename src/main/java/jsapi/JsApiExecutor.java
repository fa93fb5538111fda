package jsapi;

import org.json.JSONObject;

import auth.AuthChecker;

/**
 * A {@link JsApiHandler} whose permission check is the app's shared one unless it has its own:
 * a page may call the API when {@code AuthChecker} allows its URL for the API's scope.
 */
public interface JsApiExecutor extends JsApiHandler {

    @Override
    String execute(String method, JSONObject args, int callbackId, String url, JsApiCallback callback);

    @Override
    default boolean checkAuth(String method, String url, String extra) {
        return AuthChecker.getInstance().checkAuth(method, url, extra);
    }
}
