package com.alrivik.feature.homepage.widget

import android.content.Context
import com.alrivik.ui.resource.ResourceUtil

/** The shadow under the standard (non-festival) home search bar. */
class HomeAiSearchShadow(context: Context) : AbsHomeSearchShadow(context) {

    override fun updateShadow() {
        background = ResourceUtil.getDrawable("home_search_shadow.png")
        // As with the festival style, the shadow is shown only in the default theme outside night
        // mode.
        visibility = if (ResourceUtil.isDefaultTheme() && !ResourceUtil.isNightMode()) VISIBLE else GONE
    }
}
