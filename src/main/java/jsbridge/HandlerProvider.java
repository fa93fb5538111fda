package jsbridge;

import jsapi.JsApiHandler;

/**
 * Makes the JS API handler of one group of APIs; the bridge asks it when a page first calls one
 * of the group's APIs.
 */
public interface HandlerProvider {

    JsApiHandler createHandler();
}
