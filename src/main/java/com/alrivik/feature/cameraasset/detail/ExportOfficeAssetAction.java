/*
 * Function that, when invoked, sends an export event for the captured asset path through the
 * window's store and returns Unit. Unlike ExportOfficeAssetAndSaveAction, it dispatches no save
 * action afterwards.
 */
package com.alrivik.feature.cameraasset.detail;

import com.bririlin.scank.feature.lanvovio.LanvoVioPageEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExportOfficeAssetAction implements Function0 {
    private final AssetDetailEditWindow window;
    private final String assetPath;

    public ExportOfficeAssetAction(AssetDetailEditWindow window, String assetPath) {
        this.window = window;
        this.assetPath = assetPath;
    }

    @Override
    public final Object invoke() {
        // The store is fetched from the window at invoke time, not at construction.
        this.window.getStore().sendEvent(new LanvoVioPageEvent.ExportOfficeAssetEvent(this.assetPath));
        return Unit.INSTANCE;
    }
}
