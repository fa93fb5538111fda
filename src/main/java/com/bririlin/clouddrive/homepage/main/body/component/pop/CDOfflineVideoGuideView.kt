/*
 * A FrameLayout that inflates the offline video guide card, looks up its views, and applies a day
 * or night color scheme when it is built, on every bind, and whenever the ProgressListener
 * callback onFinished fires. bindBubble copies a tip item's title, content and button hint into
 * the text views. The action button is enabled only while the bound item has a non-blank id and a
 * listener is set. Because both bindBubble and setOnActionClickListener recompute that state, they
 * may be called in either order.
 */
package com.bririlin.clouddrive.homepage.main.body.component.pop

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.model.CloudDriveTipItem
import com.bririlin.clouddrive.view.ShadowCardView
import com.alrivik.ui.resource.ResourceUtil
import progress.listener.ProgressListener

class CDOfflineVideoGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), ProgressListener {

    private val cardView: ShadowCardView
    private val contentContainer: View
    private val iconView: ImageView
    private val titleView: TextView
    private val contentView: TextView
    private val actionView: TextView
    /**
     * Whether the last bound item had a non-blank id; kept so that setting a listener later can
     * recompute the enabled state.
     */
    private var hasAction = false
    private var actionClickListener: OnClickListener? = null

    /**
     * The view fields are non-null vals, so each must be assigned here, after inflate has attached
     * the layout to this view.
     */
    init {
        inflate(context, R.layout.view_cd_offline_video_guide, this)
        cardView = findViewById(R.id.offline_video_guide_card)
        contentContainer = findViewById(R.id.offline_video_guide_content_container)
        iconView = findViewById(R.id.offline_video_guide_icon)
        titleView = findViewById(R.id.offline_video_guide_title)
        contentView = findViewById(R.id.offline_video_guide_content)
        actionView = findViewById(R.id.offline_video_guide_action)
        applyTheme(ResourceUtil.isNightMode())
    }

    /**
     * Both branches set every themed property, so switching modes fully overwrites the previous
     * scheme; the title and action text colors are the same in both.
     */
    private fun applyTheme(isNight: Boolean) {
        if (isNight) {
            cardView.setCardBackgroundColor(-14671840)
            cardView.setStrokeColor(0x33FFFFFF)
            contentContainer.setBackgroundResource(
                R.drawable.bg_cd_offline_video_guide_night
            )
            iconView.setImageResource(
                R.drawable.ic_cd_offline_video_guide_network_night
            )
            titleView.setTextColor(-6710887)
            contentView.setTextColor(-1)
            actionView.setTextColor(-15903745)
            actionView.setBackgroundResource(
                R.drawable.bg_cd_offline_video_guide_action_night
            )
        } else {
            cardView.setCardBackgroundColor(-1)
            cardView.setStrokeColor(0x7FEEEEEE)
            contentContainer.setBackgroundResource(R.drawable.bg_cd_offline_video_guide)
            iconView.setImageResource(R.drawable.ic_cd_offline_video_guide_network)
            titleView.setTextColor(-6710887)
            contentView.setTextColor(-14540254)
            actionView.setTextColor(-15903745)
            actionView.setBackgroundResource(R.drawable.bg_cd_offline_video_guide_action)
        }
    }

    fun bindBubble(item: CloudDriveTipItem) {
        applyTheme(ResourceUtil.isNightMode())
        titleView.text = item.title
        contentView.text = item.content
        actionView.text = item.btnHint
        // An id of "" or "   " leaves the action disabled.
        hasAction = item.id.isNotBlank()
        actionView.isEnabled = hasAction && actionClickListener != null
        // The lambda reads actionClickListener at click time, so a listener set after binding
        // takes effect without rebinding; a disabled view does not deliver the click.
        actionView.setOnClickListener {
            actionClickListener?.onClick(it)
        }
    }

    fun setOnActionClickListener(listener: OnClickListener?) {
        actionClickListener = listener
        actionView.isEnabled = hasAction && listener != null
    }

    /**
     * Re-reads the night mode flag so a mode change made while this view exists is picked up.
     */
    override fun onFinished() {
        applyTheme(ResourceUtil.isNightMode())
    }
}
