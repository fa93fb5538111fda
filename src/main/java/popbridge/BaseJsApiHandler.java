package popbridge;

import com.alrivik.popwebview.PopWebViewLayer;

import org.json.JSONObject;

import jsapi.JsApiCallback;
import jsapi.JsApiHandler;

/**
 * Base of the JS API handlers that a page showing a pop-up web layer registers with
 * {@link jsbridge.JsBridgeManager}. The bridge hands each JS API call of the page to
 * {@link #onJsApi}; a handler that takes the call answers through the callback and returns true.
 * The pop hooks (show, close, load, release) are what a handler overrides for the layer it is
 * bound to; the base takes no call and leaves the layer as it is. {@link LayerParams} (inherited)
 * carries the page's request for the layer's heights and states.
 */
public abstract class BaseJsApiHandler extends handler.BaseJsApiHandler {

    private PopWebViewLayer layer;

    /** The pop-up layer this handler acts on. */
    public void bindLayer(PopWebViewLayer layer) {
        this.layer = layer;
    }

    /** Same as {@link #bindLayer}. */
    public void setLayer(PopWebViewLayer layer) {
        bindLayer(layer);
    }

    /** Same as {@link #bindLayer}. */
    public void setPopWebViewLayer(PopWebViewLayer layer) {
        bindLayer(layer);
    }

    public PopWebViewLayer getLayer() {
        return layer;
    }

    /** Whether the bridge hands calls to this handler at all. */
    public boolean isEnabled() {
        return true;
    }

    /**
     * One JS API call of the page. Returns true when this handler took it (and answers through
     * the callback); the base takes none.
     */
    public boolean onJsApi(JsApiHandler receiverHandler, String event, JSONObject params, int requestId,
                           String requestName, JsApiCallback callback) {
        return false;
    }

    /** The page asks to show a pop of the given type laid out by params; true if shown. */
    public boolean onPopShow(String popType, LayerParams params) {
        return false;
    }

    /** The page asks to close the pop; true if closed. */
    public boolean onPopClose() {
        return false;
    }

    /** The page asks to load url into the pop layer; true if loaded. */
    public boolean loadUrl(String url, LayerParams params) {
        return false;
    }

    /** Loads url as the pop layer's page; by default the same as {@link #loadUrl}. */
    public boolean loadPage(String url, LayerParams params) {
        return loadUrl(url, params);
    }

    /** Frees what the handler holds for its layer; the base drops the layer. */
    public boolean release() {
        layer = null;
        return true;
    }
}
