package jsapi;

/**
 * Builds a JS API handler when it is first needed; a factory may hand out a new handler on each
 * call or one shared instance.
 */
public interface HandlerFactory {
    JsApiHandler create();
}
