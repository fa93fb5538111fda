package com.alrivik.brivanix.alinnkit.image;

/**
 * The image js api (edge detection, perspective correction, crops) under the handler type the
 * bridge registry takes; all of it is {@link ImageJsApiHandler}.
 */
public class AlinnImageJsApiHandler extends ImageJsApiHandler implements jsapi.JsApiHandler {
}
