/*
 * Shows a tappable bar on a post card announcing how many books the post shared. bindPost stores
 * the post, sets the title from its book list and arms a one-shot exposure that reportExpose
 * sends. A tap either opens the post detail or shows a dialog, depending on the community style of
 * buildParam's scene, and then tracks the click. applyTheme draws the bordered background and
 * tints the entry icon.
 */
package com.norveza.platform.community.quark.post.card.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.community.skin.LoadingDialogHelper
import app.community.style.CommunityStyle
import app.service.api.EventService
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.PostCardConfig
import com.norveza.platform.community.quark.utils.openPostDetail
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import zenrotec.ZenroTecDialogHelper
import locator.ServiceLocator

class RecoBookBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView: TextView
    private val entryIcon: ImageView
    /**
     * Set by bindPost; clicks and exposure reporting do nothing while it is null.
     */
    internal var postInfo: PostInfo? = null
    var buildParam: PostCardConfig? = null
    var statParams: Map<String, String>? = null

    init {
        inflate(context, R.layout.post_reco_book_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        val iconView = findViewById<ImageWidget>(R.id.reco_icon)
        titleView = findViewById(R.id.title)
        titleView.paint.isFakeBoldText = true
        entryIcon = findViewById(R.id.entry)
        setOnClickListener {
            if (ClickUtils.isFastClickView(this@RecoBookBar)) {
                postInfo?.let { postInfo ->
                    val scene = buildParam?.sceneType ?: 0
                    val cStyleType = CommunityStyle.styleOf(scene)
                    if (cStyleType == 1) {
                        openPostDetail(
                            postInfo.postId, postInfo, null, postInfo.rid, scene, false, false, true
                        )
                    } else if (cStyleType == 2) {
                        ZenroTecDialogHelper.show(context, LoadingDialogHelper.stateViewCreator, LoadingDialogHelper.footer, postInfo)
                    }
                    // 相关书单入口点击
                    val postInfo2 = this@RecoBookBar.postInfo
                    val buildParam2 = buildParam
                    val statCustomParams2 = statParams
                    if (postInfo2 != null && buildParam2 != null) {
                        val argsMap = HashMap<String, String>()
                        argsMap["post_id"] = postInfo2.postId
                        argsMap["book_num"] = postInfo2.bookNum.toString()
                        argsMap["community_style"] = CommunityStyle.styleOf(buildParam2.sceneType).toString()
                        if (statCustomParams2 != null) {
                            argsMap.putAll(statCustomParams2)
                        }
                        val statPage = buildParam2.statPage
                        ServiceLocator.get(EventService::class.java).trackClick(statPage, statPage, statPage + "_booklist_entry_clk", argsMap)
                    }
                }
            }
        }
    }

    var headerOwner: String? = null
    /**
     * Armed by bindPost and cleared by reportExpose, so each binding reports at most one exposure.
     */
    private var pendingExpose = false

    @SuppressLint("SetTextI18n")
    fun bindPost(post: PostInfo) {
        pendingExpose = true
        this.postInfo = post
        // A null book list counts as zero; e.g. a list of three entries shows "分享了3本书".
        val bookList = post.bookList
        val bookCount = bookList?.size ?: 0
        titleView.text = "分享了${bookCount}本书"
    }

    /**
     * Rebuilds the background as a stroked shape with a 12dp corner radius and a stroke width
     * argument of 1, then tints the entry icon; colours are resolved on each call.
     */
    fun applyTheme() {
        background = SkinHelper.createStrokedDrawable(
            ContextCompat.getColor(context, R.color.CO10_10),
            1,
            ContextCompat.getColor(context, R.color.CO11),
            DpUtils.dpToPx(12).toFloat()
        )
        entryIcon.setColorFilter(ContextCompat.getColor(context, R.color.CO10))
    }

    fun reportExpose() {
        if (pendingExpose) {
            // Cleared before the null checks, so reporting before both a post and buildParam are
            // set drops this exposure.
            pendingExpose = false
            postInfo?.let { post ->
                buildParam?.let { param ->
                    val argsMap = HashMap<String, String>()
                    argsMap["post_id"] = post.postId
                    argsMap["book_num"] = post.bookNum.toString()
                    argsMap["community_style"] = CommunityStyle.styleOf(param.sceneType).toString()
                    statParams?.let { params ->
                        argsMap.putAll(params)
                    }
                    val page = param.statPage
                    // Event name is the page with "_booklist_entry_expose" appended; statParams
                    // are merged last and override same-named keys.
                    ServiceLocator.get(EventService::class.java).trackExposure(page, page, "${page}_booklist_entry_expose", argsMap)
                }
            }
        }
    }
}
