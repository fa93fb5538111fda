package com.alrivik.feature.webwindow;

/**
 * The options for loading a URL in a web window under the name some callers use; it is
 * {@link WebWindowParams} and goes with the same load message.
 */
public class LoadUrlParams extends WebWindowParams {

    public LoadUrlParams() {
        super();
    }
}
