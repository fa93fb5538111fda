/*
 * Shows a topic's self-created activity as a card with a title, a subtitle and a collapsible
 * intro, and hides itself unless the topic has type 2 and a non-empty title and intro. setData
 * picks the subtitle: a live countdown when endTimeText contains yearMarker and the end time is
 * still ahead, the finished text once the end time has passed, or endTimeText as plain text. At
 * most one ActivityCountDown is held, and it is cancelled on every setData call and on detach.
 * applyThemeColors styles the card for night or day mode and runs at the end of every setData path
 * that does not hide the view.
 */
package com.norveza.platform.community.quark.topic.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.norveza.platform.community.quark.topic.data.TopicInfo
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ExpandableTextView
import com.norveza.platform.widgets.TextWidget

/**
 * 话题自建活动.
 */
class TopicSelfActivityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var titleText: TextWidget
    internal lateinit var subtitleLayout: ConstraintLayout
    internal lateinit var subtitleText: TextWidget

    private lateinit var introText: ExpandableTextView

    /**
     * The running countdown, if any. It writes into this view, so it must be cancelled before a
     * new one is created and when the view leaves the window.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Placeholder inside endTimeText that ActivityCountDown replaces with the remaining time. Its
     * presence is what allows a countdown at all.
     */
    internal val yearMarker = "YYYY"

    /**
     * Kept so applyThemeColors can read the dynamic header text color.
     */
    private var topicInfo: TopicInfo? = null

    init {
        val view =
            View.inflate(getContext(), R.layout.qk_topic_home_topic_self_activity_view, this)
        titleText = view.findViewById(R.id.tv_activity_title)
        subtitleLayout = view.findViewById(R.id.csl_activity_subtitle)
        subtitleText = view.findViewById(R.id.tv_activity_subtitle)

        introText = view.findViewById(R.id.tv_topic_activity_desc)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops further ticks from writing into a view that is no longer shown.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 设置活动信息.
     */
    fun setData(topicInfo: TopicInfo?) {
        this.topicInfo = topicInfo
        countDownTimer?.cancel()
        countDownTimer = null

        // With no activity info, visibility and texts stay as they were and only the colors are
        // reapplied.
        if (topicInfo?.activityInfo == null) {
            applyThemeColors()
            return
        }
        // 活动信息
        val activityInfo = topicInfo.activityInfo ?: return

        // Each of these checks hides the whole card with GONE and skips theming.
        if (topicInfo.topicType != 2) {
            visibility = GONE
            return
        }

        if (TextUtils.isEmpty(activityInfo.title)) {
            visibility = GONE
            return
        }

        if (TextUtils.isEmpty(activityInfo.intro)) {
            visibility = GONE
            return
        } else {
            visibility = VISIBLE
        }

        // 标题
        titleText.text = activityInfo.title

        // 副标题
        val endTimeText = activityInfo.endTimeText
        if (TextUtils.isEmpty(endTimeText)) {
            // 副标题为空，不显示
            subtitleLayout.visibility = INVISIBLE
        } else {
            subtitleLayout.visibility = VISIBLE

            countDownTimer?.cancel()
            countDownTimer = null

            // 具体时间可以倒计时
            val endTime = activityInfo.endTime * 1000L
            // endTime is multiplied by 1000 to compare it with System.currentTimeMillis(), so it
            // is held in seconds. A value of 0 or less counts as no end time.
            if (endTimeText.contains(yearMarker) && endTime > 0) {
                val currTime = System.currentTimeMillis()
                if (endTime > currTime) {
                    // The timer runs for endTime - currTime ms with one-second ticks. For example,
                    // an end 90 s ahead gives 90,000 ms and about 90 updates.
                    countDownTimer = ActivityCountDown(
                        endTime, currTime, endTime - currTime, 1000, activityInfo, topicInfo, this
                    ).also {
                        it.start()
                    }
                } else {
                    if (!activityInfo.finishedText.isNullOrEmpty()) {
                        // 不显示倒计时，显示结束副标题
                        subtitleLayout.visibility = VISIBLE
                        subtitleText.text = activityInfo.finishedText
                    } else {
                        // 副标题为空
                        subtitleLayout.visibility = INVISIBLE
                    }
                }
            } else if (endTime > 0 && endTime <= System.currentTimeMillis()) {
                if (!activityInfo.finishedText.isNullOrEmpty()) {
                    // 绝对时间，已过期，显示结束副标题
                    subtitleLayout.visibility = VISIBLE
                    subtitleText.text = activityInfo.finishedText
                } else {
                    // 副标题为空
                    subtitleLayout.visibility = INVISIBLE
                }
            } else {
                // 不显示倒计时，显示静态副标题
                if (endTimeText.contains(yearMarker)) {
                    subtitleLayout.visibility = INVISIBLE
                } else {
                    if (endTimeText.isNotEmpty()) {
                        subtitleLayout.visibility = VISIBLE
                        subtitleText.text = activityInfo.endTimeText
                    } else {
                        subtitleLayout.visibility = INVISIBLE
                    }
                }
            }
        }

        // 说明内容
        introText.text = activityInfo.intro

        applyThemeColors()
    }

    fun applyThemeColors() {
        val isNightMode = SkinHelper.isNightMode(context)
        // Night mode uses a flat dark rounded card and fixed text colors.
        if (isNightMode) {
            background = SkinHelper.createRoundRectDrawable(
                Color.parseColor("#222222"),
                DensityUtils.dip2px(context, 16f),
                DensityUtils.dip2px(context, 16f),
                DensityUtils.dip2px(context, 16f),
                DensityUtils.dip2px(context, 16f)
            )

            titleText.setTextColor(context.resources.getColor(R.color.CO2_2))
            subtitleText.setTextColor(context.resources.getColor(R.color.CO2_2))
            introText.setTextColor(context.resources.getColor(R.color.CO2_2))
        } else {
            // 背景
            val colors: IntArray = intArrayOf(
                context.resources.getColor(R.color.CO9), Color.parseColor("#FFFBEF")
            )
            // Day mode uses a 1 dp CO9 stroke with 16 dp corners, filled with a top-left to
            // bottom-right gradient from CO9 to a pale yellow.
            var background = SkinHelper.createStrokedDrawable(
                context.resources.getColor(R.color.CO9),
                DensityUtils.dip2px(context, 1f), Color.TRANSPARENT, DensityUtils.dip2px(context, 16f).toFloat()
            )
            background.orientation = GradientDrawable.Orientation.TL_BR
            // These gradient colors replace the transparent fill passed to createStrokedDrawable.
            background.colors = colors
            setBackground(background)

            // 文字色动态
            topicInfo?.topicHeaderDynamicTextColor?.let {
                titleText.setTextColor(it)
                subtitleText.setTextColor(it)
                introText.setTextColor(it)
            }
        }

        // 副标题背景Drawable
        subtitleLayout.setBackgroundResource(R.drawable.topic_home_activity_right_sub_icon)

        // 折叠文字样式
        introText.applyExpandText(
            "展开",
            false,
            context.resources.getColor(R.color.CO15)
        )
    }
}
