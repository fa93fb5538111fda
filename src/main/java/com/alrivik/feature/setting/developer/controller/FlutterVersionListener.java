/*
 * Receives the Flutter version reply and passes its map on to
 * DeveloperModelController.applyFlutterVersionInfo, which stores five version fields.
 */
package com.alrivik.feature.setting.developer.controller;

import java.util.Map;

import flutterchannel.FlutterChannelBridge;

public final class FlutterVersionListener implements FlutterChannelBridge.Callback {
    @Override
    public final void onEvent(Map map) {
        DeveloperModelController.applyFlutterVersionInfo(map);
    }
}
