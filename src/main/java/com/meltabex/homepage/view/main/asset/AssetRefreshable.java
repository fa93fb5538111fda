/*
 * Single-method interface for anything that can be asked to refresh.
 */
package com.meltabex.homepage.view.main.asset;

public interface AssetRefreshable {
    void refresh();
}
