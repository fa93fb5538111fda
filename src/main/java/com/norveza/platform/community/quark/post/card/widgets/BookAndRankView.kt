/*
 * Lays a recommended-book bar and a rank tip side by side in one row, showing each only when the
 * post has data for it. Configuration setters forward to the two children, and the bar is the
 * source for every getter. bindPost decides visibility, and pauseExposure reports only the
 * children currently shown.
 */
package com.norveza.platform.community.quark.post.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.PostCardConfig
import com.norveza.platform.community.quark.post.post.widget.PostRankView
import com.norveza.platform.framework.util.DpUtils

class BookAndRankView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val recoBookBar: RecoBookBar
    private val postRankView: PostRankView

    init {
        recoBookBar = RecoBookBar(context)
        postRankView = PostRankView(context)

        orientation = HORIZONTAL

        // Wrap-content width with an 8dp right margin keeps a gap before the rank view.
        recoBookBar.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        ).also {
            it.rightMargin = DpUtils.dpToPx(8)
        }
        addView(recoBookBar)

        addView(postRankView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * @param showBook 是否展示书籍
     */
    fun bindPost(post: PostInfo, showBook: Boolean) {
        val bookSize = post.bookList?.size ?: 0
        // The bar shows only when the caller allows it and the post has at least one book; a null
        // list counts as zero.
        if (showBook && bookSize > 0) {
            recoBookBar.visibility = VISIBLE
            recoBookBar.bindPost(post)
        } else {
            recoBookBar.visibility = GONE
        }
        val tips = post.hitRank
        if (tips != null) {
            postRankView.visibility = VISIBLE
            postRankView.bind(post, tips)
        } else {
            postRankView.visibility = GONE
        }
    }

    fun release() {
        recoBookBar.applyTheme()
        postRankView.applyStyle()
    }

    fun pauseExposure() {
        // isShown also requires every ancestor to be visible, so hidden children report no
        // exposure.
        if (recoBookBar.isShown) {
            recoBookBar.reportExpose()
        }
        if (postRankView.isShown) {
            postRankView.exposeActivityTips()
        }
    }

    var buildParam: PostCardConfig?
        get() = recoBookBar.buildParam
        set(param) {
            // A null config resets the rank view's page source to 0 and its stat page to null.
            postRankView.pageFrom = param?.sceneType ?: 0
            postRankView.statPage = param?.statPage
            recoBookBar.buildParam = param
        }

    var headerOwner: String?
        get() = recoBookBar.headerOwner
        set(owner) {
            recoBookBar.headerOwner = owner
        }

    var statParams: Map<String, String>?
        get() = recoBookBar.statParams
        set(statParams) {
            recoBookBar.statParams = statParams
        }
}
