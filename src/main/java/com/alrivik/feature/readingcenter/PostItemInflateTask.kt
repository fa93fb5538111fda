package com.alrivik.feature.readingcenter

import appcontext.AppContextHolder
import com.bririlin.browser.R
import com.norveza.platform.skin.SkinHelper
import communityskin.CommunitySkinHandler
import preinflate.ViewPreInflater

class PostItemInflateTask : Runnable {
    override fun run() {
        ViewPreInflater.preInflate(
            SkinHelper.wrap(AppContextHolder.getContext(), CommunitySkinHandler.FACTORY),
            null,
            R.layout.qk_community_post_item_view,
            4,
        )
    }
}
