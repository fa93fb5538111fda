/*
 * Renders a post card's header row: the circle's cover and name, the poster's nickname, either a
 * join-state button or an enter label, and an optional report entry. The host sets statPage,
 * setStatParams, showIllegalFeedBackEntry and setRightMargin before calling bindData for a post,
 * then calls reportStat when the card is exposed. bindData resets the exposure flags that
 * reportStat consumes, so each bind reports again. Tapping the row opens the circle and tapping
 * the nickname opens the poster's user center. Report taps go to IllegalReportEntryClickListener,
 * which reads postInfo, statParams and actionCallback from this view.
 */
package com.norveza.platform.community.quark.post.card.widgets

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.community.style.PostTrackUtils
import com.bririlin.browser.R
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.PostItemListener
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.community.quark.widget.NicknameTextView
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.DrawableUtils2
import com.norveza.platform.widgets.ImageWidget
import kotlin.math.abs

class CircleHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val circleImage: ImageWidget
    private val circleNameView: TextView
    private val userNameView: NicknameTextView
    private val circleStateButton: CircleEnterButton
    private val enterButtonView: TextView

    /**
     * Internal so IllegalReportEntryClickListener can check whether the entry is shown before
     * acting.
     */
    internal val illegalReportEntry: ImageView

    /**
     * Right margin used only while the report entry is hidden; bindData uses 0 while it is shown.
     */
    private var rightMargin = 0
    var showIllegalFeedBackEntry = false
    var statPage: String? = null
    /**
     * True once the circle-title exposure has been tracked for the current bind.
     */
    private var statReported = false
    /**
     * Set by bindData when the report entry is shown, and cleared by reportStat once feedback
     * exposure is tracked.
     */
    private var statParamsPending = false
    private var circleInfo: CircleInfo? = null
    /**
     * Holds only non-null values from setStatParams, in insertion order; shared with the report
     * click listener and read at click time.
     */
    internal val statParams: MutableMap<String, String> = LinkedHashMap()
    internal var actionCallback: PostItemListener? = null
    internal var postInfo: PostInfo? = null

    init {
        inflate(context, R.layout.qk_post_circle_header_layout, this)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        val circleImage = findViewById<ImageWidget>(R.id.circle_image)
        this.circleImage = circleImage
        circleImage.setRadius(6)
        circleImage.setDefaultDrawable(R.drawable.topic_image_loading)

        val circleNameView = findViewById<TextView>(R.id.circle_name)
        this.circleNameView = circleNameView

        val userNameView = findViewById<NicknameTextView>(R.id.user_name)
        this.userNameView = userNameView

        val circleStateButton = findViewById<CircleEnterButton>(R.id.circle_state_button)
        this.circleStateButton = circleStateButton

        val enterButtonView = findViewById<TextView>(R.id.circle_enter_button)
        this.enterButtonView = enterButtonView

        this.illegalReportEntry = findViewById(R.id.illegal_post_report_entry)

        setOnClickListener(OnClickListener {
            if (!ClickUtils.isFastClick()) {
                return@OnClickListener
            }
            // Tracking runs before navigation; circleId is null if bindData has not run yet.
            PostTrackUtils.trackCircleTitleClick(statPage, postInfo, statParams, "circle")
            val circleId = circleInfo?.circleId
            CommunityUtils.openCircleDetailById(circleId)
        })
        // Shown text is the nickname with a fixed label in front.
        userNameView.nicknameTranslator = { nickname: String ->
            "来自 $nickname"
        }
        userNameView.setOnClickListener(OnClickListener {
            if (!ClickUtils.isFastClick()) {
                return@OnClickListener
            }
            // Taps before the first bindData do nothing.
            val info = postInfo ?: return@OnClickListener
            val userId = info.userId
            CommunityUtils.openUserCenter(userId, info.quarkId)
        })
        illegalReportEntry.setOnClickListener(IllegalReportEntryClickListener(this))
    }

    /**
     * Requires postInfo to be set; bindData calls it only after assigning it.
     */
    private fun isJustFollowed(): Boolean {
        val info = postInfo!!
        val tmpParam = info.getTmpParam("follow_timestamp")
        // A missing or non-Long timestamp counts as not followed. With a timestamp 300 ms old,
        // diff is 300 and the result is true; at 800 ms it is false.
        if (tmpParam is Long) {
            val diff = abs((tmpParam - System.currentTimeMillis()).toDouble())
            //认为500毫秒内完成的关注，可以认为是关注了
            return diff < 500
        }
        return false
    }

    /**
     * Both compound icons are sized to 12dp squares. The arrow is tinted with CO3 using SRC_IN, so
     * only its shape is kept. The state button is then asked to redraw its status.
     */
    fun applyIconStyles() {
        val iconDp = 12
        val iconDrawable = ContextCompat.getDrawable(context, R.drawable.wrap_icon_circle)?.also {
            it.setBounds(0, 0, DpUtils.dpToPx(iconDp.toFloat()), DpUtils.dpToPx(iconDp.toFloat()))
        }
        circleNameView.setCompoundDrawables(iconDrawable, null, null, null)
        val arrowDrawable = ContextCompat.getDrawable(context, R.drawable.post_activity_arrow)?.also {
            it.setBounds(0, 0, DpUtils.dpToPx(iconDp.toFloat()), DpUtils.dpToPx(iconDp.toFloat()))
            it.setColorFilter(
                ContextCompat.getColor(context, R.color.CO3),
                PorterDuff.Mode.SRC_IN
            )
        }
        userNameView.setCompoundDrawables(null, null, arrowDrawable, null)
        val buttonBg = DrawableUtils2.createGradientDrawable(
            ContextCompat.getColor(context, R.color.CO10_50),
            1,
            0,
            DpUtils.dpToPx(12f)
        )
        enterButtonView.background = buttonBg
        val iconColor = resources.getColor(R.color.CO4)
        illegalReportEntry.setColorFilter(iconColor)
        circleStateButton.refreshStatus()
    }

    /**
     * Each bind tracks at most one title exposure, and one feedback exposure only while the report
     * entry is shown. Calling this before bindData fails on postInfo!! when feedback is pending.
     */
    fun reportStat() {
        if (!statReported) {
            statReported = true
            PostTrackUtils.trackCircleTitleExpose(statPage, postInfo)
        }
        if (statParamsPending) {
            statParamsPending = false
            PostTrackUtils.trackFeedbackExpose(statPage, postInfo!!, statParams)
        }
    }

    fun bindData(postInfo: PostInfo, circleInfo: CircleInfo) {
        this.postInfo = postInfo
        this.circleInfo = circleInfo
        var rightPadding: Int
        // Cleared so the next reportStat tracks exposure for this post.
        statReported = false
        circleImage.setImageUrl(circleInfo.coverUrl)
        circleNameView.text = circleInfo.name
        userNameView.bind(postInfo.userId, postInfo.nickname)

        val justFollowed = isJustFollowed()
        // A follow from the last 500 ms keeps the state button visible even if entered is already
        // 1. With entered=1 and no recent follow, only the enter label shows.
        if (justFollowed || (circleInfo.entered != 1)) {
            enterButtonView.visibility = GONE
            circleStateButton.visibility = VISIBLE
            circleStateButton.bind(postInfo, circleInfo.circleId, circleInfo.entered)
        } else {
            enterButtonView.visibility = VISIBLE
            circleStateButton.visibility = GONE
        }

        // post_id goes in first, so a post_id key in statParams overrides it. The copy is taken at
        // bind time, so setStatParams must come before bindData to reach the state button.
        val map = HashMap<String, String>()
        map["post_id"] = postInfo.postId
        map.putAll(statParams)
        circleStateButton.setStatInfo(statPage, map)

        // showIllegalFeedBackEntry is read here only, so changing it later takes effect on the
        // next bind.
        if (showIllegalFeedBackEntry) {
            statParamsPending = true
            illegalReportEntry.visibility = VISIBLE
            rightPadding = 0
        } else {
            statParamsPending = false
            illegalReportEntry.visibility = GONE
            rightPadding = rightMargin
        }
        val layoutParams = layoutParams
        if (layoutParams is MarginLayoutParams) {
            // setLayoutParams runs only when the margin actually changes, which avoids a relayout
            // request on every rebind.
            if (layoutParams.rightMargin != rightPadding) {
                layoutParams.rightMargin = rightPadding
                setLayoutParams(layoutParams)
            }
        }
    }

    fun setActionCallback(callback: PostItemListener?) {
        actionCallback = callback
    }

    /**
     * Only stores the value; it is applied on the next bindData.
     */
    fun setRightMargin(margin: Int) {
        rightMargin = margin
    }

    /**
     * Replaces the whole map, and a null argument leaves it empty. Entries with null values are
     * dropped, so {a="1", b=null} stores only a.
     */
    fun setStatParams(statParams: Map<String, String?>?) {
        this.statParams.clear()
        if (statParams != null) {
            for ((key, value) in statParams) {
                if (value != null) {
                    this.statParams[key] = value
                }
            }
        }
    }

}
