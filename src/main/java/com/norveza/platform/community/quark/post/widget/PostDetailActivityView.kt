package com.norveza.platform.community.quark.post.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.topic.data.ActivityInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import platform.SQMobilePlatform
import app.service.api.EventService
import app.service.api.TrackerService

/**
 * The activity card of a post's detail page: the activity's picture, title, subtitle and when it
 * ends (or that it has ended). A tap opens the activity's deep link; exposure is reported once
 * per post and clicks every time, both under [setStatPage]'s page.
 */
class PostDetailActivityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var statPage: String = ""
    private var postInfo: PostInfo? = null
    private var activityInfo: ActivityInfo? = null

    private val activityIcon = ImageWidget(context)
    private val titleView = TextView(context)
    private val subTitleView = TextView(context)
    private val timeView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = DensityUtils.dpToPx(context, 12F)
        setPadding(padding, padding, padding, padding)

        val iconSize = DensityUtils.dpToPx(context, 56F)
        addView(activityIcon, LayoutParams(iconSize, iconSize))
        // The radii are given in dp; the widget converts them.
        activityIcon.setCornerRadii(6, 6, 6, 6)

        val textColumn = LinearLayout(context).apply { orientation = VERTICAL }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
        subTitleView.maxLines = 1
        subTitleView.ellipsize = TextUtils.TruncateAt.END
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F)
        timeView.maxLines = 1
        textColumn.addView(titleView)
        textColumn.addView(subTitleView)
        textColumn.addView(timeView)
        addView(textColumn, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F).apply {
            leftMargin = DensityUtils.dpToPx(context, 10F)
        })

        setOnClickListener {
            val info = activityInfo ?: return@setOnClickListener
            if (info.deepLink.isNullOrEmpty() || !ClickUtils.isFastClickView(this)) {
                return@setOnClickListener
            }
            SQMobilePlatform.getService(TrackerService::class.java).hasKey(info.deepLink)
            val post = postInfo ?: return@setOnClickListener
            SQMobilePlatform.getService(EventService::class.java)
                .trackClick(statPage, statPage, statPage + "_act_clk", statArgs(post, info))
        }
        applySkin()
    }

    /** The stat page the card's exposure and clicks go under. */
    fun setStatPage(statPage: String?) {
        this.statPage = statPage ?: ""
    }

    /** Shows [post]'s activity; a post without a complete activity hides the card. */
    fun setData(post: PostInfo) {
        postInfo = post
        val info = post.activityInfo
        activityInfo = info
        if (info == null) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        val image = if (!info.imgUrl.isNullOrEmpty()) info.imgUrl else info.iconUrl
        if (!image.isNullOrEmpty()) {
            activityIcon.setData(image)
        }
        titleView.text = info.title
        subTitleView.text = info.subTitle
        val time = if (info.isActivityInValidPeriod) info.endTimeText else info.finishedText
        timeView.text = time
        timeView.visibility = if (time.isNullOrEmpty()) GONE else VISIBLE
        trackExpose(post, info)
    }

    /** Forgets the bound post and clears what the card shows. */
    fun reset() {
        postInfo = null
        activityInfo = null
        activityIcon.setImageDrawable(null)
        titleView.text = null
        subTitleView.text = null
        timeView.text = null
        applySkin()
    }

    /** Re-applies the current skin's background and text colours. */
    fun applySkin() {
        val radius = DensityUtils.dpToPx(context, 8F)
        setBackgroundDrawable(
            SkinHelper.createRoundRectDrawable(resources.getColor(R.color.CO11), radius, radius, radius, radius)
        )
        titleView.setTextColor(resources.getColor(R.color.CO1))
        subTitleView.setTextColor(resources.getColor(R.color.CO2))
        timeView.setTextColor(resources.getColor(R.color.CO3))
    }

    private fun trackExpose(post: PostInfo, info: ActivityInfo) {
        // The flag lives on the post, so one post is reported once whichever view shows it.
        if (post.getTmpParam(EXPOSE_FLAG) == true) {
            return
        }
        post.putTmpParam(EXPOSE_FLAG, true)
        SQMobilePlatform.getService(EventService::class.java)
            .trackExposure(statPage, statPage, statPage + "_act_expose", statArgs(post, info))
    }

    private fun statArgs(post: PostInfo, info: ActivityInfo): Map<String, String> {
        val args = HashMap<String, String>()
        args["post_id"] = post.postId ?: ""
        args["act_id"] = info.activityId ?: ""
        return args
    }

    private companion object {
        const val EXPOSE_FLAG = "isDetailActivityExpose"
    }
}
