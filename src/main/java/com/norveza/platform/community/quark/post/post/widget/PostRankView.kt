/*
 * Renders a rank entry inside a post. bind stores the post and its RankInfo, shows the rank icon
 * and title, and parses the rank's bgColor into one tint. applyStyle uses that tint for the entry
 * icon, the title text and a faint rounded background. Tracking goes through PostTrackUtils using
 * the statPage, statParams and pageFrom set by the host: exposure is sent from onRefresh or
 * exposeActivityTips, and a click is sent by the listener set in init. Exposure needs bind to have
 * run first, since it returns early while either bound object is null.
 */
package com.norveza.platform.community.quark.post.post.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.RankInfo
import com.norveza.platform.community.quark.post.detail.widget.DetailWidgetListener
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.PaletteUtil
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import operation2.OperationRegistry
import locator.ServiceLocator
import app.service.api.TrackerService
import app.community.style.PostTrackUtils

/**
 * 帖子里展示的话题榜单入口view
 */
class PostRankView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TableLayout(context, attrs),
    DetailWidgetListener {
    private val rankIcon: ImageWidget
    private val rankTitle: TextView
    private val entryIcon: ImageView
    private var postInfo: PostInfo? = null
    private var rankInfo: RankInfo? = null
    /**
     * ARGB tint parsed in bind; stays 0, which is Color.TRANSPARENT, until bind runs or when
     * parsing fails.
     */
    private var tintColor = 0
    var pageFrom = 0
    var statPage: String? = null
    private var statParams: Map<String, String>? = null

    init {
        inflate(context, R.layout.qk_post_rank_layout, this)
        // Lets table column index 1 shrink, so a long row is squeezed to the view's width instead
        // of overflowing it.
        setColumnShrinkable(1, true)
        gravity = Gravity.CENTER_VERTICAL
        rankIcon = findViewById(R.id.rank_icon)
        rankTitle = findViewById(R.id.rank_title)
        entryIcon = findViewById(R.id.entry)
        // Tracking only runs when ClickUtils.isFastClick() returns true. The rank's deep link, if
        // present, is passed to the tracker service's hasKey, and classId falls back to 0 when no
        // rank is bound.
        setOnClickListener {
            if (ClickUtils.isFastClick()) {
                rankInfo?.deepLink?.let {
                    ServiceLocator.getService(TrackerService::class.java).hasKey(it)
                }
                PostTrackUtils.trackRankEntryClick(
                    statPage,
                    postInfo?.postId,
                    null,
                    rankInfo?.classId ?: 0,
                    statParams,
                    pageFrom
                )
            }
        }
    }

    override fun onRefresh() {
        exposeActivityTips()
    }

    fun setStatCustomParams(statParams: Map<String, String>?) {
        this.statParams = statParams
    }

    fun applyStyle() {
        entryIcon.setColorFilter(tintColor)
        rankTitle.setTextColor(tintColor)
        // Night mode uses the stronger alpha (0.1 against 0.05) so the tinted background still
        // shows on a dark skin; all four corners get the same 12dp radius.
        val alpha = if (SkinHelper.isNightMode(context)) 0.1f else 0.05f
        val color = PaletteUtil.withAlpha(alpha, tintColor)
        val radius = DpUtils.dpToPx(12f)
        setBackground(
            SkinHelper.createRoundRectDrawable(
                color,
                radius,
                radius,
                radius,
                radius
            )
        )
    }

    fun exposeActivityTips() {
        if (postInfo == null || rankInfo == null) {
            return
        }
        // The flag is stored on the PostInfo itself, so each post is reported as exposed once,
        // even across repeated refreshes or when the same post is bound to another view.
        val tmpParam = postInfo!!.getTmpParam(KEY_TEMP_IS_ACTIVITY_TIPS_EXPOSE) as? Boolean
        if (tmpParam != true) {
            postInfo!!.putTmpParam(KEY_TEMP_IS_ACTIVITY_TIPS_EXPOSE, true)
            PostTrackUtils.trackRankEntryExpose(
                statPage,
                postInfo,
                null,
                rankInfo!!.classId,
                statParams,
                pageFrom
            )
        }
    }

    fun bind(postInfo: PostInfo, rankInfo: RankInfo) {
        this.postInfo = postInfo
        this.rankInfo = rankInfo
        rankIcon.setImageUrl(rankInfo.iconUrl)
        rankTitle.text = rankInfo.title
        // A missing or malformed bgColor makes parseColor throw; the error is logged and the tint
        // falls back to transparent. Example: "#FF5500" tints the title and icon orange, while
        // "#12" yields Color.TRANSPARENT.
        tintColor = try {
            Color.parseColor(rankInfo.bgColor)
        } catch (e: Exception) {
            OperationRegistry.logger.e(Log.getStackTraceString(e))
            null
        } ?: Color.TRANSPARENT
        // Re-applied on every bind because the tint can differ from one rank to the next.
        applyStyle()
    }

    companion object {
        private const val KEY_TEMP_IS_ACTIVITY_TIPS_EXPOSE = "isActivityTipsExpose"
    }
}
