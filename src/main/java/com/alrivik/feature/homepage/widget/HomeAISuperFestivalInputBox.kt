package com.alrivik.feature.homepage.widget

import android.content.Context
import com.alrivik.feature.homepage.HomeSearchLeftBtnCmsModel
import com.alrivik.ui.resource.ResourceUtil

/**
 * The home search bar in the festival style (HomeFeatureSwitch.isFestivalStyleEnabled). It differs
 * from [HomeAiSuperInputBox] only in its background: a 2 dp stroke in the theme's accent colour,
 * matching the festival shadow below it.
 */
class HomeAISuperFestivalInputBox(context: Context, leftIconType: HomeSearchLeftBtnCmsModel.LeftIconType?,
                                  toolId: String
) : AbsHomeSearchBar(context, leftIconType, toolId) {

    init {
        updateAiLayout()
    }

    override fun updateAiLayout() {
        background = if (ResourceUtil.isWallpaperSkin()) {
            val alpha = if (ResourceUtil.isLightWallpaper()) 0.9f else 0.2f
            createBgDrawable(ResourceUtil.getColorWithAlpha("default_background_white", alpha),
                    ResourceUtil.getColor("default_purpleblue"), 2)
        } else {
            createThemeDrawable("default_background_white", "default_purpleblue", 2)
        }
    }
}
