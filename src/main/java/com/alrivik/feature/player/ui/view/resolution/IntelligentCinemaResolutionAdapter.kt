/*
 * Shows a list of Resolution entries as selectable rows in a RecyclerView and reports row and
 * tip-icon clicks to a ResolutionListener. setResolutions copies the list, moves the first entry
 * named "dolby_low", "dolby_vision" or "ai" to the top, and flags it so getItemViewType gives
 * position 0 the enhanced layout. The view type is the layout resource id itself:
 * onCreateViewHolder hands it to the inner item view, which inflates it. onBindViewHolder then
 * calls bindContent and bindBackground on that view. The selection lives in selectedIndex, and
 * every change to the list or the selection rebinds all rows through notifyDataSetChanged.
 */
package com.alrivik.feature.player.ui.view.resolution

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.isStudyActivityTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.model.isTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartResolutionPicker
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.ClickListenerAdapter
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import cms.CmsConfig
import trial.policy.RightPolicy

/**
 * The list, the selected position and the trial flag are state shared by all rows. The inner item
 * views read trialMode through shouldShowSubTip, so these fields must be set before rows bind.
 */
class IntelligentCinemaResolutionAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the adapter's own copy of the caller's list, reordered by setResolutions.
     * getResolutions returns this same instance, so a position given by the listener indexes this
     * reordered order.
     */
    private val resolutions: MutableList<Resolution> = ArrayList()
    /**
     * Only setResolutions assigns this, and only shouldShowSubTip reads it.
     */
    private var trialMode: Boolean = false
    /**
     * This is a position in the reordered list, compared directly with bind and click positions.
     * It starts at 0, so the first row draws as selected until setSelectedIndex says otherwise.
     */
    private var selectedIndex: Int = 0
    private var resolutionListener: ResolutionListener? = null


    /**
     * onResolutionSelected gets userAction true only when the clicked row differs from
     * selectedIndex. onTipClicked may receive a null resolution when the position is past the end
     * of the list.
     */
    interface ResolutionListener {
        fun onResolutionSelected(position: Int, resolution: Resolution, userAction: Boolean)
        fun onTipClicked(resolution: Resolution?, view: View?)
    }


    /**
     * Returning the layout id as the view type lets onCreateViewHolder inflate it without a lookup
     * table. Only position 0 can be enhanced, and only when setResolutions found a preferred
     * entry.
     */
    override fun getItemViewType(position: Int): Int {
        return if (this.isEnhancedItem(position)) {
            R.layout.video_resolution_intelligent_cinema_panel_item_content_enhanced_clouddrive
        } else {
            R.layout.video_resolution_intelligent_cinema_panel_item_content_clouddrive
        }
    }
    /**
     * The casts rely on onCreateViewHolder always wrapping an IntelligentCinemaContentItemView. A
     * position with no resolution leaves the recycled view as it was. Both click listeners are set
     * again on every bind and capture this bind's position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val resolution = getResolution(position)
        if (resolution != null) {
            (holder.itemView as IntelligentCinemaContentItemView).bindContent(resolution, position == selectedIndex)
            holder.itemView.setOnClickListener(ClickListenerAdapter { v: View ->
                this.onItemClicked(
                    position,
                    v
                )
            })
            (holder.itemView as IntelligentCinemaContentItemView).ivItemTipIcon
                .setOnClickListener { v: View ->
                    this.onTipIconClicked(
                        position,
                        v
                    )
                }
            (holder.itemView as IntelligentCinemaContentItemView).bindBackground(
                resolution,
                position == selectedIndex
            )
        }
    }

    /**
     * This forwards to the listener, if one is set, with whatever getResolution returns, including
     * null.
     */
    fun onTipIconClicked(position: Int, view: View) {
        if (resolutionListener != null) {
            resolutionListener!!.onTipClicked(getResolution(position), view)
        }
    }

    /**
     * This does not change selectedIndex itself; the listener must call setSelectedIndex to move
     * the highlight. Example: with row 2 selected, tapping row 2 reports userAction false, and
     * tapping row 0 reports true.
     */
    fun onItemClicked(position: Int, view: View) {
        val isResolutionChanged = selectedIndex != position
        val resolution = getResolution(position)
        if (resolution == null) {
            return
        }
        if (resolutionListener != null) {
            resolutionListener!!.onResolutionSelected(position, resolution, isResolutionChanged)
        }
    }

    /**
     * The sub tip is shown only for local videos, and in trial mode it is also hidden for the
     * smart resolution. Example: a local smart entry with trialMode true returns false.
     */
    fun shouldShowSubTip(resolution: Resolution): Boolean {
        if (!resolution.isLocalVideo()) {
            return false
        }
        if (trialMode && SmartResolutionPicker.isSmartResolution(resolution)) {
            return false
        }
        return true
    }

    /**
     * viewType is a layout resource id from getItemViewType, so each layout gets its own pool of
     * recycled views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context: Context = parent.getContext()
        return ItemViewHolder(IntelligentCinemaContentItemView(context, viewType))
    }

    /**
     * Returns null instead of throwing for an empty list or any position at or past the end.
     */
    private fun getResolution(position: Int): Resolution? {
        if (this.resolutions.isEmpty()) {
            return null
        }
        if (position >= this.resolutions.size) {
            return null
        }
        return this.resolutions.get(position)
    }

    override fun getItemCount(): Int {
        return this.resolutions.size
    }

    /**
     * Ids equal positions, so an id follows a row's place, not the resolution in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * This is true only when setResolutions found one of its named entries, which then sits at
     * index 0.
     */
    private var hasPreferredResolution: Boolean = false

    fun isEnhancedItem(position: Int): Boolean {
        return this.hasPreferredResolution && position == 0
    }


    fun getResolutions(): MutableList<Resolution> {
        return resolutions
    }

    // 支持外部设置分辨率列表
    @SuppressLint("NotifyDataSetChanged")
    fun setResolutions(resolutions: List<Resolution>, trialMode: Boolean) {
        // The caller's list is copied, so reordering below never touches it.
        this.resolutions.clear()
        this.resolutions.addAll(resolutions)
        // The names are tried in priority order, and only the first one present is moved. Example:
        // [1080p, ai, dolby_vision] has no "dolby_low", so "dolby_vision" at index 2 moves to the
        // front, giving [dolby_vision, 1080p, ai]; "ai" stays where it is.
        val specificResolutionNames = listOf("dolby_low", "dolby_vision", "ai")
        var found = false
        for (name in specificResolutionNames) {
            val index = this.resolutions.indexOfFirst { it.name == name }
            if (index >= 0) {
                if (index > 0) {
                    // removeAt followed by add(0) keeps all other entries in their original
                    // relative order. An entry already at index 0 is left in place but still
                    // counts as found.
                    this.resolutions.add(0, this.resolutions.removeAt(index))
                }
                found = true
                break
            }
        }
        // With no match the flag is false, and every row uses the plain layout.
        hasPreferredResolution = found
        this.trialMode = trialMode
        // A full refresh is needed because view types, row order and the trial flag may all have
        // changed.
        notifyDataSetChanged()
    }

    fun setResolutionListener(listener: ResolutionListener) {
        this.resolutionListener = listener
    }

    /**
     * Ids at or past itemCount are ignored, as are unchanged ids. Example: before any list is set,
     * itemCount is 0, so setSelectedIndex(0) does nothing.
     */
    fun setSelectedIndex(selectedId: Int) {
        if (selectedId >= this.itemCount) {
            return
        }
        if (this.selectedIndex == selectedId) {
            return
        }
        this.selectedIndex = selectedId
        notifyDataSetChanged()
    }

    /**
     * The holder adds nothing; all binding goes through the item view it wraps.
     */
    class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)


    /**
     * This is an inner class so its bind code can call the adapter's shouldShowSubTip, which reads
     * trialMode. Which layout it shows is fixed at construction.
     */
    inner class IntelligentCinemaContentItemView : FrameLayout {
        /**
         * The adapter uses this constructor, passing the layout id that came in as the view type.
         */
        constructor(context: Context, itemLayoutRes: Int) : super(context) {
            this.itemLayoutRes = itemLayoutRes
            this.initViews()
        }

        /**
         * Enhanced rendering is derived only from which layout was inflated, not from the bound
         * resolution.
         */
        private fun isEnhanced(): Boolean {
            return itemLayoutRes == R.layout.video_resolution_intelligent_cinema_panel_item_content_enhanced_clouddrive
        }

        /**
         * Every constructor assigns this before calling initViews, because inflation reads it.
         */
        private var itemLayoutRes: Int
        private lateinit var clItemRoot: ConstraintLayout
        private lateinit var ivItemRightIcon: ImageView
        lateinit var ivItemTipIcon: ImageView
        private lateinit var ivItemImage: ImageView
        private lateinit var tvItemTrafficText: TextView
        private lateinit var tvItemSubTip: TextView
        private lateinit var ivItemSelectIcon: ImageView
        private lateinit var tvItemText: TextView
        private lateinit var tvItemSubText: TextView


        /**
         * Constructors without a layout argument fall back to the plain layout; the !! throws if
         * context is null.
         */
        constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
            this.itemLayoutRes = R.layout.video_resolution_intelligent_cinema_panel_item_content_clouddrive
            this.initViews()
        }

        constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
            this.itemLayoutRes = R.layout.video_resolution_intelligent_cinema_panel_item_content_clouddrive
            this.initViews()
        }

        constructor(context: Context?) : super(context!!) {
            this.itemLayoutRes = R.layout.video_resolution_intelligent_cinema_panel_item_content_clouddrive
            this.initViews()
        }

        /**
         * Inflates into this FrameLayout as root. Both layouts must contain every id looked up
         * here, because the fields are non-null.
         */
        protected fun initViews() {
            val view =
                LayoutInflater.from(context).inflate(itemLayoutRes, this)
            this.clItemRoot = view.findViewById(R.id.cl_item_root)
            this.ivItemRightIcon = view.findViewById(R.id.iv_item_right_icon)
            // adjustViewBounds together with a wrap_content width lets badge images of different
            // widths keep their aspect ratio at the layout's height.
            this.ivItemRightIcon.setAdjustViewBounds(true)
            val layoutParams = ivItemRightIcon.getLayoutParams()
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            ivItemRightIcon.setLayoutParams(layoutParams)
            this.ivItemTipIcon = view.findViewById(R.id.iv_item_tip_icon)
            this.ivItemImage = view.findViewById(R.id.iv_item_image)
            this.tvItemText = view.findViewById(R.id.tv_item_text)
            // The title size comes from ResourceUtil.getScaledSize rather than a plain dp
            // conversion.
            this.tvItemText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getScaledSize(12.0f)
            )
            this.tvItemSubText = view.findViewById(R.id.tv_item_sub_text)
            this.tvItemSubTip = view.findViewById(R.id.tv_item_sub_tip)
            this.tvItemTrafficText = view.findViewById(R.id.tv_item_traffic_text)
            this.ivItemSelectIcon = view.findViewById(R.id.iv_item_select_icon)
        }

        /**
         * Steps run in a fixed order: row height, select icon, right badge, then the main image or
         * text by kind, then typeface and size overrides, colors and the tip icon. Later steps
         * overwrite the sub text's size, typeface and color, so reordering them changes what is
         * shown.
         */
        fun bindContent(resolution: Resolution, selected: Boolean) {
            val heightPx =
                resources.getDimensionPixelSize(R.dimen.dp_60)

            // Height is set and layout requested only when it differs, which avoids a layout pass
            // on every rebind.
            if (clItemRoot.getLayoutParams().height != heightPx) {
                clItemRoot.getLayoutParams().height = heightPx
                this.requestLayout()
            }

            // The enhanced row always counts as svip. Otherwise any non-empty right other than
            // "normal" counts. Example: right "z_vip" gives true; null or "normal" gives false.
            val svip: Boolean
            if (isEnhanced()) {
                svip = true
            } else {
                svip = !resolution.right.isNullOrEmpty() && resolution.right != "normal"
            }

            // Tint and background are cleared first because a recycled view may carry them from an
            // earlier row.
            ivItemSelectIcon.clearColorFilter()
            ivItemSelectIcon.background = null
            ivItemSelectIcon.setImageDrawable(
                ResourceUtil.loadDrawable(
                    if (svip) "cloud_oblenex_av_option_selected_svip.png" else "cloud_oblenex_av_option_selected.png",
                    320
                )
            )
            // A study-activity trial shows its badge only when RightPolicy.checkResolutionTrial
            // passes. Any other trial right needs TrialBadgeIcons.isActive(). Being the current
            // trial shows the badge regardless.
            val isCurrentTrial = TrialBadgeIcons.isCurrentTrial(resolution.name)
            val isStudyActivityTrial = isStudyActivityTrialRight(resolution.right)
            val isStudyTrialAvailable =
                isStudyActivityTrial && RightPolicy.checkResolutionTrial(resolution, true)
            val isTrialDisplay = if (isStudyActivityTrial) {
                isStudyTrialAvailable
            } else {
                isTrialRight(resolution.right) && TrialBadgeIcons.isActive()
            }
            val showTrialBadge = isCurrentTrial || isTrialDisplay
            // A trial right whose badge is hidden falls back to memberRight, or to "svip" when
            // memberRight is null or empty. Example: a trial right with no badge and memberRight
            // "" shows the svip label.
            var displayRight = if (isTrialRight(resolution.right) && !showTrialBadge) {
                resolution.memberRight?.takeIf { it.isNotEmpty() } ?: "svip"
            } else {
                resolution.right
            }

            // These are the defaults, bold at 12dp. Every kind branch below shrinks the size to
            // 10dp.
            val typeface = Typeface.DEFAULT_BOLD
            tvItemSubText.setTypeface(typeface)
            tvItemSubText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.dpToPx(12f).toFloat()
            )


            if (!TextUtils.isEmpty(displayRight)) {
                when {
                    showTrialBadge -> {
                        ivItemRightIcon.visibility = VISIBLE
                        TrialBadgeIcons.bindBadge(
                            ivItemRightIcon,
                            if (isStudyTrialAvailable && !isCurrentTrial) resolution.right else null
                        )
                    }
                    else -> {
                        // "z_vip" uses a different image when the row is selected. "normal" and
                        // unknown rights hide the icon.
                        when (displayRight) {
                            "z_vip" -> {
                                ivItemRightIcon.visibility = VISIBLE
                                ivItemRightIcon.setImageDrawable(
                                    ResourceUtil.getDrawable(
                                        if (selected) "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png"
                                        else "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip.png"
                                    )
                                )
                            }
                            "svip" -> {
                                ivItemRightIcon.visibility = VISIBLE
                                ivItemRightIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_label_svip.png"))
                            }
                            "normal" -> {
                                ivItemRightIcon.visibility = GONE
                            }
                            "raw_coupon", "free_limit" -> {
                                ivItemRightIcon.visibility = VISIBLE
                                ivItemRightIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_label_free_limit.png"))
                            }
                            else -> {
                                ivItemRightIcon.visibility = GONE
                            }
                        }
                    }
                }
                // When the config flag is on (default true) and the user is a VIP but not a super
                // VIP, any visible badge is replaced with the free-limit label. Rows where isAI()
                // or isDolbyVision() is true keep their badge.
                val enableFreeLimitTag = CmsConfig.getBoolean(
                    "cms_cloud_talroro_av_quailty_88vip_uselimit",
                    true
                )
                if (enableFreeLimitTag && !MemberModel.getInstance().isSuperVipUser() && MemberModel.getInstance().isVipUser()) {
                    if (ivItemRightIcon.getVisibility() == View.VISIBLE && !resolution.isAI() && !resolution.isDolbyVision()) {
                        ivItemRightIcon.setVisibility(View.VISIBLE)
                        ivItemRightIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_label_free_limit.png"))
                    }
                }
            } else {
                ivItemRightIcon.setVisibility(GONE)
            }
            // The name "ai" selects the image-based layout, with fixed sub text.
            val isVideoResolutionPortrait = "ai" == resolution.name
            val isDolbyVision = resolution.isDolbyVision()

            val isLowDolby = resolution.isDolbyVisionCompat()
            val layoutParams = ivItemImage.getLayoutParams() as ConstraintLayout.LayoutParams

            // Branch order sets precedence: isDolbyVisionCompat first, then isDolbyVision, then
            // the "ai" name, else plain text. A resolution matching more than one takes the first.
            if (isLowDolby) {
                ivItemImage.setVisibility(VISIBLE)
                tvItemText.setVisibility(GONE)
                tvItemSubText.setVisibility(VISIBLE)
                tvItemSubTip.setVisibility(GONE)
                val width = resolution.displaySubtitle
                tvItemSubText.setText(width)
                // Each image kind gets a fixed dp size, and enhanced rows are slightly larger.
                layoutParams.width = DimenUtils.dpToPx(63f)
                layoutParams.height = DimenUtils.dpToPx(16f)
                ivItemImage.setLayoutParams(layoutParams)
                ivItemImage.setImageDrawable(ResourceUtil.getDrawable("intelligent_cinema_dolby_ori_color.png"))
                tvItemSubText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.dpToPx(10.0f).toFloat()
                )
            } else if (isDolbyVision) {
                ivItemImage.setVisibility(VISIBLE)
                tvItemText.setVisibility(GONE)
                tvItemSubText.setVisibility(VISIBLE)

                // Unlike the compat and "ai" branches, this one lets shouldShowSubTip decide
                // whether the sub tip shows.
                tvItemSubTip.setVisibility(if (shouldShowSubTip(resolution)) View.VISIBLE else View.GONE)
                val str = resolution.displaySubtitle
                tvItemSubText.setText(str)

                layoutParams.width = DimenUtils.dpToPx(55f)
                layoutParams.height = DimenUtils.dpToPx(if (isEnhanced()) 20f else 19f)
                ivItemImage.setLayoutParams(layoutParams)
                ivItemImage.setImageDrawable(
                    ResourceUtil.loadDrawable(
                        if (isEnhanced()) "cloud_oblenex_audio_dolby_enhanced.png" else "cloud_oblenex_audio_dolby.png",
                        320
                    )
                )
                tvItemSubText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.dpToPx(10.0f).toFloat()
                )


            } else if (isVideoResolutionPortrait) {
                ivItemImage.setVisibility(VISIBLE)
                tvItemText.setVisibility(GONE)
                tvItemSubText.setVisibility(VISIBLE)
                tvItemSubTip.setVisibility(GONE)
                tvItemSubText.setText("超高清 60帧 HDR")

                layoutParams.width = if (isEnhanced()) DimenUtils.dpToPx(69f) else DimenUtils.dpToPx(62f)
                layoutParams.height = if (isEnhanced()) DimenUtils.dpToPx(20f) else DimenUtils.dpToPx(19f)
                ivItemImage.setLayoutParams(layoutParams)
                if (isEnhanced()) {
                    ivItemImage.setImageDrawable(ResourceUtil.loadDrawable("cloud_oblenex_resolution_panel_ai_resolution_enhanced.png", 320))
                } else {
                    ivItemImage.setImageDrawable(ResourceUtil.loadDrawable("cloud_oblenex_resolution_panel_ai_resolution_icon.png", 320))
                }
                tvItemSubText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.dpToPx(10.0f).toFloat()
                )
            } else {
                // The plain rows show title and subtitle text and hide the image.
                ivItemImage.setVisibility(GONE)
                tvItemText.setVisibility(VISIBLE)
                tvItemSubText.setVisibility(VISIBLE)
                tvItemSubTip.setVisibility(if (shouldShowSubTip(resolution)) View.VISIBLE else View.GONE)
                tvItemText.setText(resolution.displayTitle)
                tvItemSubText.setText(resolution.displaySubtitle)
                tvItemSubText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.dpToPx(10.0f).toFloat()
                )
                tvItemSubTip.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.dpToPx(10.0f).toFloat()
                )
            }
            // An unselected smart resolution drops bold and uses 10dp, so its sub text looks
            // lighter until selected.
            if (SmartResolutionPicker.isSmartResolution(resolution) && !selected) {
                tvItemSubText.setTypeface(Typeface.DEFAULT)
                tvItemSubText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.dpToPx(10.0f).toFloat()
                )
            }
            // All text colors are reset on each bind, since views are recycled. The enhanced row
            // then overrides the sub text and sub tip colors and sets a scaled 12 size in bold,
            // undoing the smart-resolution step above.
            tvItemText.setTextColor(-1)
            tvItemSubText.setTextColor(-1)
            tvItemSubTip.setTextColor(-1)
            if (isEnhanced()) {
                val colorCyan = -5197
                tvItemSubText.setTextColor(colorCyan)
                tvItemSubText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtil.getScaledSize(12.0f)
                )
                val typeface = Typeface.DEFAULT_BOLD
                tvItemSubText.setTypeface(typeface)
                tvItemSubTip.setTextColor(colorCyan)
            }
            tvItemTrafficText.setTextColor(Color.parseColor("#99FFFFFF"))
            // The tip icon shows for the "ai" name, for isDolbyVisionCompat, for the name
            // "dolby_low" and for smart resolutions. Its clicks reach onTipIconClicked through the
            // listener set in onBindViewHolder.
            if (isVideoResolutionPortrait || isLowDolby || resolution.name == "dolby_low") {
                ivItemTipIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_resolution_panel_ai_resolution_tip.png"))
                ivItemTipIcon.setVisibility(VISIBLE)
            } else {
                if (SmartResolutionPicker.isSmartResolution(resolution)) {
                    ivItemTipIcon.setImageDrawable(
                        ResourceUtil.getDrawable("cloud_oblenex_resolution_panel_ai_resolution_tip.png")
                    )
                    ivItemTipIcon.setVisibility(View.VISIBLE)
                } else {
                    ivItemTipIcon.setVisibility(GONE)
                }
            }
            // Traffic text is hidden on every bind, even though its color is set above.
            tvItemTrafficText.setVisibility(GONE)
        }

        /**
         * A new background is built on every bind. The fill is white at alpha 0x1A (26 of 255)
         * with scaled 8 corners, and there is a 1dp stroke only when selected. The stroke uses the
         * warm color for svip rows and white otherwise, both at alpha 77 of 255, about 30 percent.
         */
        fun bindBackground(resolution: Resolution, selected: Boolean) {
            val svip: Boolean
            if (isEnhanced()) {
                svip = true
            } else {
                svip = !resolution.right.isNullOrEmpty() && resolution.right != "normal"
            }
            val drawable = GradientDrawable()
            val colorWithOpacity = 0x1AFFFFFF.toInt()
            drawable.setColor(colorWithOpacity)
            drawable.setCornerRadius(ResourceUtil.getScaledSize(8.0f))
            if (selected) {
                val colorWithOpacity2 = if (svip) 0xFFFFEBB3.toInt() else 0xFFFFFFFF.toInt()
                val alpha = 77
                drawable.setStroke(
                    DimenUtils.dpToPx(1f),
                    ColorUtils.setAlphaComponent(colorWithOpacity2, alpha)
                )
            }
            setBackground(drawable)
            // The check icon follows the same selected flag as the stroke, so the two always
            // change together.
            ivItemSelectIcon.setVisibility(if (selected) VISIBLE else GONE)
        }

    }
}
