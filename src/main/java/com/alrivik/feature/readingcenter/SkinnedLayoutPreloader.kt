package com.alrivik.feature.readingcenter

import app.community.skin.CommunitySkinScene
import appcontext.AppContextHolder
import com.bririlin.browser.R
import com.norveza.platform.skin.SkinHelper
import teldetro.ViewInflater

class SkinnedLayoutPreloader : Runnable {
    override fun run() {
        ViewInflater.instance.inflate(
            SkinHelper.createSkinContext(
                AppContextHolder.getContext(),
                CommunitySkinScene.skinProvider
            ), null, R.layout.qk_community_post_item_view, 4
        )
    }
}
