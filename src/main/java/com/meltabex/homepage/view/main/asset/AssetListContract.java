/*
 * Marker interface that extends HomeCallback and adds no methods of its own.
 */
package com.meltabex.homepage.view.main.asset;

import app.home.main.HomeCallback;

public interface AssetListContract extends HomeCallback {
}
