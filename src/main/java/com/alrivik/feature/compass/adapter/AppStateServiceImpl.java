/*
 * Supplies the "AppState" extension through a lazily created single instance. getInjectT0JS builds
 * its string by serializing the entry set of the live-app map with JsonSerializer and passing the
 * resulting text to PayloadBuilder.encode.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.compass.export.extension.appstate.IAppStateService;

import java.util.Map;

import appstate.JsonSerializer;
import appstate.PayloadBuilder;

public class AppStateServiceImpl implements IAppStateService {

    private static class InstanceHolder {

        static final AppStateServiceImpl INSTANCE = new AppStateServiceImpl();
    }

    public static IAppStateService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getInjectT0JS(Map<String, Object> aliveApps) {
        // aliveApps must not be null, because entrySet is called on it directly.
        return PayloadBuilder.encode(JsonSerializer.getInstance().serialize(aliveApps.entrySet()).toString());
    }

    @Override
    public String getName() {
        return "AppState";
    }
}
