/*
 * Shows the festival search shadow drawable only in the default theme outside night mode, and
 * hides it otherwise.
 */
package com.alrivik.feature.homepage.widget

import android.content.Context
import com.alrivik.ui.resource.ResourceUtil

class HomeFestivalSearchShadow(context: Context) : AbsHomeSearchShadow(context) {

    override fun updateShadow() {
        background = ResourceUtil.getDrawable("home_search_festival_shadow.png")
        visibility = if (ResourceUtil.isDefaultTheme() && !ResourceUtil.isNightMode()) VISIBLE else GONE
    }
}
