package com.meltabex.homepage.model.asset;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;

/**
 * Run by a refresh while assets are still uploading: starts the latest failed upload again so
 * the refreshed list can catch up.
 */
public final class WelleVex2WidgetManager implements Runnable {

    @Override
    public final void run() {
        AssetIncreaseManager.getInstance().addRetryTask(false);
    }
}
