package jshandler;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * A page that takes the novel JS API calls routed to it (see novelweb.NovelJsApiDispatcher).
 * customHandle gets the API name (type), its arguments, the action and params to echo in the
 * result, the call's callback id, the calling page's id and the callback, and tells whether it
 * took the call.
 */
public interface AddMorePageData {

    Boolean customHandle(String type, JSONObject jsonObject, String action, String paramsJson, int callbackId,
                         String id, JsApiCallback jsApiCallback);
}
