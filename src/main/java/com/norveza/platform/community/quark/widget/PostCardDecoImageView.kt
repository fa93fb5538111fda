/*
 * Shows the whole-card decoration image of a post and reports its exposure once per post. bind
 * stores the poster's id and decoration, registers through bindViewWatcher, then calls
 * updateImage. updateImage hands the id, decoration and current imageUrl to updatePostUrl: its
 * first callback sets the image url, and its second hides the view when given a null or empty
 * value and shows it otherwise. applyDecoration handles changes for the same user. setStatInfo
 * must be called first for exposeDeco to report anything.
 */
package com.norveza.platform.community.quark.widget

import android.content.Context
import android.util.AttributeSet
import com.norveza.platform.community.quark.post.bean.DecorationInfo
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.utils.DecorationCallback
import com.norveza.platform.community.quark.utils.bindViewWatcher
import com.norveza.platform.community.quark.utils.isCurrentUser
import com.norveza.platform.community.quark.utils.unbindViewWatcher
import com.norveza.platform.community.quark.utils.updatePostUrl
import com.norveza.platform.widgets.ImageWidget
import app.community.style.PostTrackUtils

/**
 * 帖子卡片整卡装饰控件。
 */
class PostCardDecoImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageWidget(context, attrs, defStyleAttr), DecorationCallback {

    // 帖子发表人的用户 id
    private var userId: String? = null
    var decoInfo: DecorationInfo? = null
    private var statPage: String? = null
    private var postInfo: PostInfo? = null

    private fun updateImage() {
        updatePostUrl(userId, decoInfo, imageUrl, {
            this.setImageUrl(it)
        }, {
            this.visibility = if (it.isNullOrEmpty()) GONE else VISIBLE
        })
    }

    // 装饰图片展示时上报曝光，每个帖子只上报一次
    fun exposeDeco() {
        // Reports nothing until setStatInfo has supplied a post, a decoration is bound and an
        // image url is set; the post's isDecoExpose temporary flag blocks repeat reports.
        if (decoInfo == null || postInfo == null || imageUrl.isNullOrEmpty()
            || postInfo!!.getTmpParam("isDecoExpose") == true
        ) return

        // The flag is set before tracking, so repeated calls for the same PostInfo send a single
        // report.
        postInfo!!.putTmpParam("isDecoExpose", true)
        PostTrackUtils.trackThemeDecoExpose(
            statPage,
            postInfo!!,
            null,
            decoInfo!!.decorationId,
            null
        )
    }

    fun bind(
        userId: String?,
        info: DecorationInfo?
    ) {
        this.userId = userId
        this.decoInfo = info
        bindViewWatcher(userId, this)

        updateImage()
    }

    fun setStatInfo(statPage: String, postInfo: PostInfo) {
        this.statPage = statPage
        this.postInfo = postInfo
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindViewWatcher(userId, this)

        // On attach only the current user's decoration is refreshed; other posters keep the image
        // set during bind.
        if (isCurrentUser(userId)) {
            updateImage()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbindViewWatcher(this)
    }

    override fun applyDecoration(userId: String?, deco: DecorationInfo?) {
        // Changes for other users are ignored.
        if (this.userId == userId) {
            this.decoInfo = deco
            // The post's user info gets the new decoration too, so the post data matches what is
            // displayed.
            postInfo?.userInfo?.decoration = deco
            updateImage()
        }
    }
}
