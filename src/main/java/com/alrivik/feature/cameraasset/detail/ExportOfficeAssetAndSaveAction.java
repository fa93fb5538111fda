/*
 * Function that sends an export event for the captured asset path through the window's store, then
 * dispatches a save-image-change action to that store, and returns Unit.
 */
package com.alrivik.feature.cameraasset.detail;

import com.bririlin.scank.feature.lanvovio.LanvoVioPageEvent;
import com.bririlin.scank.feature.lanvovio.SaveAssetImageChangeAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExportOfficeAssetAndSaveAction implements Function0 {
    private final AssetDetailEditWindow window;
    private final String assetPath;

    public ExportOfficeAssetAndSaveAction(AssetDetailEditWindow window, String assetPath) {
        this.window = window;
        this.assetPath = assetPath;
    }

    @Override
    public final Object invoke() {
        AssetDetailEditWindow window = this.window;
        window.getStore().sendEvent(new LanvoVioPageEvent.ExportOfficeAssetEvent(this.assetPath));
        // Runs only after the event above has been sent; the store is fetched from the window
        // again for this call, and 500L is passed to the action as given.
        window.getStore().dispatch(new SaveAssetImageChangeAction(500L));
        return Unit.INSTANCE;
    }
}
