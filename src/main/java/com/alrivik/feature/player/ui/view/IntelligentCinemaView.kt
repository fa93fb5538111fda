/*
 * Builds a vertical badge with a resolution title above a bordered container that holds either
 * audio-effect text or the dolbyIcon image. setResolution chooses plain white or
 * QcWebServiceLazyImpl styling for the title from the resolution name, swaps in a dedicated string
 * for "ai" and hides the title for local resolutions. It then compares audio with AudioEffect
 * descriptions to style the container and to decide between the text and the icon. setLabels only
 * replaces the two texts and leaves styling and visibility unchanged.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.ui.resource.ResourceUtil.getDrawable
import com.alrivik.ui.resource.ResourceUtil.getString
import com.alrivik.ui.resource.ResourceUtil.scaledSize
import textstyle.QcWebServiceLazyImpl
import dimen.DimenUtils.dp

class IntelligentCinemaView(context: Context) : LinearLayout(context) {
    class EmptyHolder()

    private val titleView: TextView = TextView(context)
    private val audioView: TextView

    // 容器
    private val badgeContainer: FrameLayout

    /**
     * The icon shares badgeContainer with audioView, and setResolution shows one or the other
     * depending on the audio value.
     */
    private val dolbyIcon: ImageView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        titleView.run {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(13f).toFloat())
            setTextColor(Color.WHITE)
            setTypeface(Typeface.DEFAULT_BOLD)
        }

        addView(
            titleView,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = dp(2f)
            }
        )

        badgeContainer = FrameLayout(context)

        addView(
            badgeContainer,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        )

        audioView = TextView(context)
        audioView.run {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(9f).toFloat())
            setTextColor(Color.WHITE)
        }

        badgeContainer.addView(
            audioView,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                // Gives 6dp on the sides and 3dp above and below, which is the gap between the
                // text and the container's border stroke.
                setMargins(dp(6f), dp(6f) / 2, dp(6f), dp(6f) / 2)
                audioView.includeFontPadding = false
            }
        )

        dolbyIcon = ImageView(context)
        dolbyIcon.background = getDrawable("intelligent_cinema_dolby.webp")

        badgeContainer.addView(
            dolbyIcon,
            LayoutParams(dp(43f), dp(11f)).apply {
                setMargins(dp(6f), dp(6f) / 2, dp(6f), dp(6f) / 2)
                // This overrides the 3dp top margin set by setMargins just above, giving 4dp.
                topMargin = dp(4f)
                gravity = Gravity.CENTER
                dolbyIcon.visibility = View.GONE
            }
        )
    }

    fun setResolution(resolution: Resolution?, text: String?, audio: String) {
        // A null resolution leaves the previous title, badge and icon untouched.
        if (resolution == null) {
            return
        }

        // 分辨率 文本样式
        if ("low" == resolution.name || "smart" == resolution.name || getString(R.string.access_video_resolution) == resolution.name) {
            // A paint shader would override the text color, so it is removed before white is
            // applied to the plain resolutions.
            titleView.paint.shader = null
            titleView.setTextColor(Color.WHITE)
        } else {
            QcWebServiceLazyImpl.applyTextStyle(titleView, true)
        }

        // 智能分辨率使用专用文案
        var resolutionText = text
        // For "ai" the caller's text is replaced; if the final text is empty, the title keeps its
        // previous text.
        if (TextUtils.equals(resolution.name, "ai")) {
            resolutionText = getString(R.string.video_quality_ultra_intelligent)
        }
        if (!TextUtils.isEmpty(resolutionText)) {
            titleView.text = resolutionText
        }
        // Local resolutions hide only the title, while the audio badge below is still updated.
        titleView.visibility = if (resolution.isLocal()) View.GONE else View.VISIBLE
        // Any audio value other than INTELLIGENT_NONE.desc, including an empty string, gets the
        // styled text and the filled background with a colored stroke.
        if (AudioEffect.INTELLIGENT_NONE.desc != audio) {
            // 音效
            QcWebServiceLazyImpl.applyTextStyle(audioView, true)

            badgeContainer.setBackground(
                GradientDrawable().apply {
                    setColor(Color.parseColor("#26FFD585"))
                    setCornerRadius(dp(5f).toFloat())
                    setStroke(1, Color.parseColor("#FFFFE1A5"))
                })
        } else {
            badgeContainer.setBackground(
                GradientDrawable().apply {
                    setColor(Color.TRANSPARENT)
                    setCornerRadius(dp(5f).toFloat())
                    setStroke(1, Color.parseColor("#FFFFFFFF"))
                })
            // The shader is cleared here as well, so styling from an earlier effect does not
            // remain on the plain white text.
            audioView.paint.shader = null
            audioView.setTextColor(Color.WHITE)
        }
        // For this effect the text is emptied and the image shown instead, so the container wraps
        // the 43x11dp icon.
        if (AudioEffect.INTELLIGENT_DOLBY.desc == audio) {
            audioView.text = ""
            dolbyIcon.visibility = View.VISIBLE
        } else {
            audioView.text = audio
            dolbyIcon.visibility = View.GONE
        }
    }

    /**
     * Setting only the texts leaves the shader, background and dolbyIcon visibility from the last
     * setResolution call in place.
     */
    fun setLabels(title: String?, audio: String?) {
        titleView.text = title
        audioView.text = audio
    }
}
