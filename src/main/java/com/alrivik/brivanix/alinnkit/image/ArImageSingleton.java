package com.alrivik.brivanix.alinnkit.image;

/** The shared image js api handler (see {@link ImageJsApiHandler}) that the AR bridge hands out. */
public final class ArImageSingleton extends ImageJsApiHandler implements jsapi.JsApiHandler {

    public static final ArImageSingleton INSTANCE = new ArImageSingleton();

    private ArImageSingleton() {
    }
}
