/*
 * Shows a topic's activity entry: a title, a button text and either a static cover image or a
 * Lottie animation loaded from a URL, drawn over a stroked placeholder. setData decides
 * visibility, records an exposure event, picks the icon mode and installs an
 * ActivityClickListener. updateColors then tints the texts and the arrow for day or night mode. On
 * click, the listener records an event, shows a toast once the activity period has ended, and
 * otherwise opens the deep link.
 */
package com.norveza.platform.community.quark.topic.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import com.airbnb.lottie.LottieAnimationView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.topic.data.ActivityInfo
import com.norveza.platform.community.quark.topic.data.TopicInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.TextWidget
import app.service.api.AdService
import app.service.api.EventService
import com.norveza.platform.framework.api.router.RouterApi
import locator.ServiceLocator

class TopicHomeActivityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Stored so that updateColors can reuse the topic's dynamic header text color.
     */
    private var topicInfo: TopicInfo? = null
    private var placeholderView: TextWidget
    private var animView: LottieAnimationView
    private var coverView: ImageWidget
    private var titleView: TextWidget
    private var buttonView: TextWidget

    init {
        inflate(context, R.layout.qk_topic_home_activity_view, this)
        placeholderView = findViewById(R.id.tv_activity_bg_placeholder)
        animView = findViewById(R.id.iv_activity_anim)
        coverView = findViewById(R.id.iv_activity_cover)
        titleView = findViewById(R.id.tv_activity_title)
        buttonView = findViewById(R.id.tv_activity_button)
    }

    /**
     * Does nothing when info is null. The click event always carries topic_id, deeplink and
     * act_name, whereas the exposure event leaves out an empty deep link or title.
     */
    private fun statViewClick(topicId: String, info: ActivityInfo?) {
        info?.apply {
            ServiceLocator.getService(EventService::class.java).trackClick(
                "page_topic",
                "page_topic",
                "page_topic_activity_entry_clk",
                HashMap<String, String>().apply {
                    put("topic_id", topicId)
                    put("deeplink", deepLink)
                    put("act_name", title)
                }
            )
        }
    }

    fun setData(info: TopicInfo?) {
        topicInfo = info
        // When the topic or its activityInfo is null, this block is skipped entirely and the view
        // keeps its previous visibility.
        info?.activityInfo?.apply {
            // The out-of-period case uses return@apply, which leaves only this block, so
            // updateColors below still runs. The two later checks use a plain return, which exits
            // setData and skips updateColors.
            val isActivityInValidPeriod = isActivityInValidPeriod
            if (!isActivityInValidPeriod) {
                visibility = GONE
                return@apply
            }
            // Topics of type 2 don't show the activity entry
            if (info.topicType == 2) {
                visibility = GONE
                return
            }

            if (title.isNullOrEmpty()) {
                visibility = GONE
                return
            }

            visibility = VISIBLE

            val topicId: String = info.topicId
            ServiceLocator.getService(EventService::class.java).trackExposure(
                "page_topic",
                "page_topic",
                "page_topic_activity_entry_expose",
                HashMap<String, String>().apply {
                    put("topic_id", topicId)
                    if (!deepLink.isNullOrEmpty()) {
                        put("deeplink", deepLink)
                    }
                    if (!title.isNullOrEmpty()) {
                        put("act_name", title)
                    }
                }
            )

            // With no icon URL, both icon views are hidden. A URL ending in .json is loaded as a
            // Lottie animation, and any other URL as a static image.
            var iconNormal = iconUrl.isNullOrEmpty()
            if (iconNormal) {
                coverView.visibility = GONE
                animView.visibility = GONE
            } else {
                val jsonMode = iconUrl.endsWith(".json")
                if (!jsonMode) {
                    // Anchor the background placeholder to the static icon
                    placeholderView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        topToTop = coverView.id
                        // The placeholder starts 17dp below the top of the static icon, and 22dp
                        // below the animated icon in the other branch.
                        topMargin = DensityUtils.dpToPx(context, 17f)
                    }

                    coverView.visibility = VISIBLE
                    coverView.setImageUrl(iconUrl)

                    animView.visibility = GONE
                } else {
                    // Anchor the background placeholder to the animated icon
                    placeholderView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        topToTop = animView.id
                        topMargin = DensityUtils.dpToPx(context, 22f)
                    }

                    // INVISIBLE rather than GONE keeps the cover's layout space while the
                    // animation shows.
                    coverView.visibility = INVISIBLE
                    animView.visibility = VISIBLE
                    animView.cancelAnimation()

                        animView.setAnimationFromUrl(iconUrl)

                    // RESTART with a repeat count of 0 plays the animation once. cancelAnimation
                    // above first stops anything still running from an earlier bind.
                    animView.setRepeatMode(ValueAnimator.RESTART)
                    animView.setRepeatCount(0)
                    animView.playAnimation()
                }
            }

            titleView.text = title
            buttonView.text = subTitle

            // The listener captures this activityInfo and topic, so each setData replaces it with
            // one bound to the new data.
            setOnClickListener(
                ActivityClickListener(
                    this,
                    info,
                    this@TopicHomeActivityView
                )
            )
        }

        updateColors()
    }

    /**
     * Rebuilds the placeholder background on every call from CO9_1 and a copy of it at 0.4 alpha,
     * so it follows the current skin.
     */
    fun updateColors() {
        val backgroundDrawable =
            SkinHelper.createStrokedDrawable(
                resources.getColor(R.color.CO9_1),
                DensityUtils.dpToPx(context, 1f),
                SkinHelper.applyAlpha(resources.getColor(R.color.CO9_1), 0.4f),
                DensityUtils.dpToPx(context, 8f).toFloat()
            )
        placeholderView.setBackground(backgroundDrawable)

        val arrowDrawable =
            ResourcesCompat.getDrawable(resources, R.drawable.topic_activity_arrow, null)
        var arrorColor = Color.parseColor("#041640")

        // Night mode uses CO2 for both texts and the arrow. Day mode uses the topic's dynamic
        // header color. With no topicInfo, the texts keep their current color and the arrow uses
        // the fixed default parsed above.
        if (SkinHelper.isNightMode(context)) {
            titleView.setTextColor(resources.getColor(R.color.CO2))
            buttonView.setTextColor(resources.getColor(R.color.CO2))
            arrorColor = resources.getColor(R.color.CO2)
        } else {
            topicInfo?.let {
                titleView.setTextColor(it.topicHeaderDynamicTextColor)
                buttonView.setTextColor(it.topicHeaderDynamicTextColor)
                arrorColor = it.topicHeaderDynamicTextColor
            }
        }

        // Multiplying by black zeroes the arrow's own RGB, and adding arrorColor replaces it, so
        // every pixel takes that color while keeping its alpha. The explicit 12dp bounds are
        // needed because setCompoundDrawables draws with the drawable's bounds as they are.
        arrowDrawable?.colorFilter = LightingColorFilter(Color.BLACK, arrorColor)
        arrowDrawable?.setBounds(
            0, 0, DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 12f)
        )
        buttonView.setCompoundDrawables(null, null, arrowDrawable, null)
    }

    class ActivityClickListener(
        private var info: ActivityInfo,
        private val topicInfo: TopicInfo,
        private val homeView: TopicHomeActivityView
    ) : OnClickListener {

        override fun onClick(v: View?) {
            // The click goes on only when isFastClickView returns true.
            if (!ClickUtils.isFastClickView(v)) {
                return
            }

            val topicId: String = topicInfo.topicId

            // The click event is recorded before the period check, so clicks on an ended activity
            // are counted too.
            homeView.statViewClick(topicId, info)

            // 活动已结束
            val isActivityInValidPeriod = info.isActivityInValidPeriod
            if (!isActivityInValidPeriod) {
                val service = ServiceLocator.getService(
                    AdService::class.java
                ) as AdService
                service.showToast("活动已结束")
                return
            }
            // A null or empty deep link makes an in-period click do nothing beyond recording the
            // event.
            if (!info.deepLink.isNullOrEmpty()) {
                val routerApi = ServiceLocator.getService(
                    RouterApi::class.java
                )
                routerApi.openDeepLink(info.deepLink)
            }
        }
    }
}
