/*
 * Subclass of FlutterJsApiAdapter that adds only a public no-argument constructor.
 */
package com.alrivik.feature.flutter;

import com.bririlin.flutter.method.jsspi.FlutterJsApiAdapter;

class FlutterJsApiImpl extends FlutterJsApiAdapter {

    public FlutterJsApiImpl() {
    }
}
