package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.webwindow.webview.qualitydetect.QualityDetector;

public final class QualityDetectorFactory implements jshandler.HandlerProvider{

    @Override
    public final jshandler.JsApiHandler create() {
        return new QualityDetector();
    }
}
