/*
 * Provider that returns a new QualityDetector handler on every createHandler call.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.webwindow.webview.qualitydetect.QualityDetector;

public final class QualityDetectorFactory implements jsbridge.HandlerProvider{

    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new QualityDetector();
    }
}
