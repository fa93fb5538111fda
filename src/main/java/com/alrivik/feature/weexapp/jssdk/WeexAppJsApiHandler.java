/*
 * Declares a JS API handler type with no members of its own.
 */
package com.alrivik.feature.weexapp.jssdk;

import jsapi.JsApiHandler;

public class WeexAppJsApiHandler implements JsApiHandler {
}
