/*
 * Gives guide views the title source and the item collection that show LoginGuideState data.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import app.account4.AssetCollection;
import app.account4.AssetSource;

public interface GuidePresenter {

    AssetSource<LoginGuideState> getTitleView();

    AssetCollection<LoginGuideState> getAdapter();
}
