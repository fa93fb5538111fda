/*
 * Shows a post's activity banner with icon, title and subtitle on a rounded background, and
 * reports click and exposure events for it. setData binds the post and caches its activity info.
 * It must run before the view can be clicked, because the click listener reads the lateinit
 * activityInfo. Exposure runs from onRefresh through trackExpose and is reported once per post,
 * using a flag kept on the post. buildParam supplies the stat page and scene type for both events.
 */
package com.norveza.platform.community.quark.post.post.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.detail.widget.DetailWidgetListener
import com.norveza.platform.community.quark.post.post.PostCardConfig
import com.norveza.platform.community.quark.topic.data.ActivityInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import platform.SQMobilePlatform
import app.service.api.EventService
import app.service.api.TrackerService

class ActivityTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DetailWidgetListener {

    private var postInfo: PostInfo? = null
    private lateinit var activityInfo: ActivityInfo
    var buildParam: PostCardConfig? = null
    var statPage: String? = null
    private val activityIcon: ImageWidget
    private val activityTitle: TextView
    private val activitySubtitle: TextView

    init {
        View.inflate(context, R.layout.post_activity_tips, this)
        activityIcon = findViewById(R.id.activity_icon)
        activityTitle = findViewById(R.id.activity_title)
        activitySubtitle = findViewById(R.id.activity_subtitle)

        // A click is tracked only if the activity has a deep link and isFastClickView returns true
        // for this view. The bound post, buildParam and the post's activity tips must also all be
        // present.
        setOnClickListener {
            if (activityInfo.deepLink.isNullOrEmpty() || !ClickUtils.isFastClickView(
                    this
                )
            ) {
                return@setOnClickListener
            }

            SQMobilePlatform.getService(TrackerService::class.java).hasKey(activityInfo.deepLink)

            val postInfo = postInfo ?: return@setOnClickListener
            val param = buildParam ?: return@setOnClickListener
            val activityTips = postInfo.activityTips ?: return@setOnClickListener

            val args: MutableMap<String, String> = HashMap()
            args["post_id"] = postInfo.postId
            // Scene type 4 leaves act_index out of the arguments. Every other scene sends the
            // post's showOrd.
            if (param.sceneType != 4) {
                args["act_index"] = postInfo.showOrd
            }
            args["act_id"] = activityTips.activityId
            val statPage = param.statPage
            // The stat page is passed as both page and module, and the event name adds a suffix.
            // For example, page "home" gives "home_act_resource_clk".
            SQMobilePlatform.getService(EventService::class.java)
                .trackClick(statPage, statPage, statPage + "_act_resource_clk", args)
        }
        applySkin()
    }

    override fun onRefresh() {
        trackExpose()
    }

    /**
     * Builds a new background on each call, with all four corners at 8dp converted to pixels and
     * filled with the CO11 colour.
     */
    fun applySkin() {
        val topLeftRadius = DensityUtils.dpToPx(
            context, 8F
        )
        val topRightRadius =
            DensityUtils.dpToPx(context, 8F)
        val bottomRightRadius =
            DensityUtils.dpToPx(context, 8F)
        val bottomLeftRadius =
            DensityUtils.dpToPx(context, 8F)
        val color = resources.getColor(
            R.color.CO11
        )
        val drawable =
            SkinHelper.createRoundRectDrawable(
                color,
                topLeftRadius,
                topRightRadius,
                bottomRightRadius,
                bottomLeftRadius
            )
        setBackgroundDrawable(drawable)
    }

    fun trackExpose() {
        val postInfo = postInfo
        // The exposure flag is stored on the post rather than the view. A recycled view bound to
        // the same post therefore does not report it again.
        if (postInfo == null || postInfo.getTmpParam(
                "isActivityTipsExpose"
            ) == true
        ) {
            return
        }
        // The flag is set before buildParam and the activity tips are checked. A post seen without
        // either is marked as exposed even though no event is sent.
        postInfo.putTmpParam("isActivityTipsExpose", true)
        val param = this.buildParam
        param?.let {
            val activityTips = postInfo.activityTips
            if (activityTips != null) {
                val args: MutableMap<String, String> = HashMap()
                args["post_id"] = postInfo.postId
                args["act_id"] = activityTips.activityId
                if (it.sceneType != 4) {
                    args["act_index"] = postInfo.showOrd
                }
                // Posts marked as cached data add is_cached=1 to the exposure arguments.
                if (postInfo.getTmpParam("cacheData") == true) {
                    args["is_cached"] = "1"
                }
                val statPage = it.statPage
                SQMobilePlatform.getService(EventService::class.java)
                    .trackExposure(statPage, statPage, "${statPage}_act_resource_expose", args)
            }
        }
    }

    /**
     * Drops the bound post before the view is reused; clicks and exposure do nothing until the
     * next setData.
     */
    fun reset() {
        this.postInfo = null
    }

    fun setData(postInfo: PostInfo) {
        this.postInfo = postInfo
        // This assignment initialises the lateinit activityInfo that the click listener depends
        // on.
        this.activityInfo = postInfo.activityTips
        activityIcon.setData(activityInfo.imgUrl)
        activityIcon.setCornerRadii(8, 0, 8, 0)
        activityTitle.text = activityInfo.title
        activitySubtitle.text = activityInfo.subTitle
    }
}
