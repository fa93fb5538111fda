package jsbridge;

/**
 * Receives the calls a web page makes into the app through the JS bridge of one web view (the
 * web view is named by its hash). Each form returns true when it handled the call.
 */
public interface JsCallback {

    /** A bridge invoke: id, the page's hybrid id, the method, its argument, parameters and delay marker. */
    boolean onInvoke(int webViewHash, String id, String hybridId, String method, String arg, String[] params, String delay);

    /** A JS command with its parameter and arguments. */
    boolean onJsCommand(int webViewHash, String id, String param, String[] params);

    /** An SDK call: module, method, arguments and the callback id the answer goes to. */
    boolean onSdkInvoke(int webViewHash, String module, String method, String arg, String callbackId, String seq);
}
