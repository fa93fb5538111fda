package com.alrivik.feature.homepage.widget

import android.content.Context
import com.alrivik.feature.homepage.HomeSearchLeftBtnCmsModel
import com.alrivik.ui.resource.ResourceUtil

/**
 * The standard home search bar (AI input box). Its rounded background is drawn by the bar itself
 * and recorded in viewProperty, which onThemeChanged hands on to the shared bgView.
 */
class HomeAiSuperInputBox(context: Context, leftIconType: HomeSearchLeftBtnCmsModel.LeftIconType?,
                          toolId: String
) : AbsHomeSearchBar(context, leftIconType, toolId) {

    init {
        updateAiLayout()
    }

    /**
     * Under a wallpaper skin the bar is a translucent white without a stroke (more opaque on light
     * wallpapers); otherwise the theme's background colour with a 1 dp icon-coloured stroke.
     */
    override fun updateAiLayout() {
        background = if (ResourceUtil.isWallpaperSkin()) {
            val alpha = if (ResourceUtil.isLightWallpaper()) 0.9f else 0.2f
            createBgDrawable(ResourceUtil.getColorWithAlpha("default_background_white", alpha), 0, 0)
        } else {
            createThemeDrawable("default_background_white", "default_iconcolor", 1)
        }
    }
}
