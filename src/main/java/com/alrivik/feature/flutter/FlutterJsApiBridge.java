/*
 * Subclasses FlutterJsApiAdapter with only an empty constructor, adding no behaviour.
 */
package com.alrivik.feature.flutter;

import com.bririlin.flutter.method.jsspi.FlutterJsApiAdapter;

class FlutterJsApiBridge extends FlutterJsApiAdapter {
    public FlutterJsApiBridge() {
    }
}
