package com.bririlin.flutter.method.jsspi;

/**
 * Stand-in for the Flutter container's JS API adapter: the service through which Flutter pages
 * reach the app's JS APIs. The app registers a subclass of it; the container that would call it
 * is not part of this build.
 */
public abstract class FlutterJsApiAdapter {
}
