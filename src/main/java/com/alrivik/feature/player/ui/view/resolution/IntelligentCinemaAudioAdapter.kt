/*
 * Builds and renders the list of intelligent audio-effect options in a video player panel. The
 * constructor assembles allItems once, either from AudioEffectPanelProvider (filtered by
 * MediaPlayer global options) or from four fixed items whose rights a CMS config can override.
 * refreshItems then derives displayedItems from allItems and can put a Dolby item first for
 * dolby_eac3 audio. The selection is kept as an index into displayedItems and is recomputed from
 * the effect held in the companion whenever the list or the chosen effect changes. Each row is an
 * IntelligentCinemaAudioContentItemView whose layout comes from the view type: bindItem sets its
 * icon, text and right label, then updateBackground draws the frame and the selection mark.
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
import audioeffect.AudioEffectD
import com.MelvaLor.Apollo.MediaPlayer
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.Audio
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.isAudioEnhanceTrialTarget
import com.bririlin.kmp.kmp_clouddrive.video.util.AudioEffectPanelProvider
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.cloudcms.AudioEffectConfig
import com.alrivik.ui.resource.ResourceUtil
import dimens.DimenUtils

class IntelligentCinemaAudioAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every effect this adapter may offer, built once in init. displayedItems holds references to
     * these same objects, so a later change to an item's right is seen in both lists.
     */
    private val allItems: MutableList<AudioItem> = ArrayList()
    private val displayedItems: MutableList<AudioItem> = ArrayList()
    /**
     * Position into displayedItems, not into allItems. It is reset by updateSelectedIndex and set
     * directly by row clicks.
     */
    private var selectedIndex = 0
    private var trialActive = false
    private var vipMember = false
    /**
     * Stays true unless the provider's option list lacks INTELLIGENT_DOLBY. The fixed-item branch
     * never changes it.
     */
    private var dolbySupported = true
    private var itemClickListener: View.OnClickListener? = null


    init {
        // With provider items, allItems follows the provider's order. The DOLBY option only
        // affects dolbySupported and falls to the else branch of the when, because refreshItems
        // adds it per audio track.
        if(AudioEffectPanelProvider.hasEffectItems()) {
            val list = AudioEffectPanelProvider.getEffectOptions()
            dolbySupported = list.any { it.audioEffect == AudioEffect.INTELLIGENT_DOLBY }
            list.forEach {
                val currentAudioEffect = it.audioEffect
                // These three effects need two global options: "ro.global.feature.aem_effect" must
                // be "1", and the per-effect "aem_effect_mode" keyed by the effect string must be
                // "1". If either differs, the option is skipped. For example, QUALITY with
                // aem_effect "1" but mode "0" is not added.
                if (currentAudioEffect == AudioEffect.INTELLIGENT_HEAR_PROTECT
                    || currentAudioEffect == AudioEffect.INTELLIGENT_QUALITY
                    || currentAudioEffect == AudioEffect.INTELLIGENT_LIVE) {
                    if(!TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.aem_effect"))
                        || !"1".equals(
                            MediaPlayer.getGlobalOption("ro.global.feature.aem_effect_mode", currentAudioEffect.effect)
                        )) {
                        return@forEach
                    }
                }
                when (currentAudioEffect) {
                    AudioEffect.INTELLIGENT_VOICE ->
                        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_VOICE, currentAudioEffect, it.right).also { item ->
                            item.description = it.text
                        })
                    AudioEffect.INTELLIGENT_BINGO ->
                        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_BINGO, currentAudioEffect, it.right).also { item ->
                            item.description = it.text
                        })
                    AudioEffect.INTELLIGENT_BASS ->
                        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_BASS, currentAudioEffect, it.right).also { item ->
                            item.description = it.text
                        })
                    AudioEffect.INTELLIGENT_HEAR_PROTECT ->
                        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_HEAR_PROTECT, currentAudioEffect, it.right).also { item ->
                            item.description = it.text
                        })
                    AudioEffect.INTELLIGENT_QUALITY ->
                        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_QUALITY, currentAudioEffect, it.right).also { item ->
                            item.description = it.text
                        })
                    AudioEffect.INTELLIGENT_LIVE ->
                        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_LIVE, currentAudioEffect, it.right).also { item ->
                            item.description = it.text
                        })
                    AudioEffect.INTELLIGENT_NONE ->
                        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_NONE, currentAudioEffect, it.right).also { item ->
                            item.description = it.text
                        })
                    else -> {}
                }
            }
            // Fills displayedItems through the same path used at runtime, with no audio, so no
            // Dolby item is added yet.
            refreshItems(null)
        } else {
            val dataConfig =
                CMSService.getInstance().getDataConfig("intelligent_cinema_auido_effect", AudioEffectConfig::class.java)
            // Without provider items, four fixed options are used in this order. Each starts with
            // right equal to memberRight, "svip" or "normal".
            allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_BINGO, AudioEffect.INTELLIGENT_BINGO, "svip"))
            allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_BASS, AudioEffect.INTELLIGENT_BASS, "svip"))
            allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_VOICE, AudioEffect.INTELLIGENT_VOICE, "svip"))
            allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_NONE, AudioEffect.INTELLIGENT_NONE, "normal"))
            // Copied before the CMS override below. That is fine because both lists share the same
            // AudioItem objects.
            displayedItems.addAll(allItems)
            // Rights of the static items are overridden by the cloud config, if present
            if (dataConfig != null && dataConfig.getBizDataList() != null && !dataConfig.getBizDataList()
                    .isEmpty()) {
                // Only the first biz entry is read. Each effect in it replaces right on the first
                // item with a matching effectKey, while memberRight keeps its initial value.
                // Effects with no matching item are ignored.
                val firstBizData = dataConfig.getBizDataList()[0]
                val effectList = firstBizData.effectList
                effectList.forEach { effect ->
                    val effectKey = effect.effect
                    val right = effect.right
                    for (item in allItems) {
                        if (item.effectKey == effectKey) {
                            item.right = right
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * right and memberRight start equal. Callers may change right afterwards, for example
     * refreshItems for Dolby or the CMS override. bindItem uses right for the corner label and
     * memberRight for the select icon variant.
     */
    private fun createItem(viewId: ViewId, effect: AudioEffect, right : String?): AudioItem {
        val item = AudioItem()
        item.viewId = viewId
        item.effect = effect
        item.description = effect.desc
        item.effectKey = effect.effect
        item.right = right
        item.memberRight = right
        return item
    }

    /**
     * Only stores the flags. They take effect on the next bind, so the caller must refresh or
     * notify for visible rows to change.
     */
    fun setMemberState(vipMember:Boolean, trialActive:Boolean) {
        this.vipMember = vipMember
        this.trialActive = trialActive
    }

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        this.itemClickListener = listener
    }

    /**
     * The effect is stored in the companion, so it is shared by every adapter instance. The index
     * is recomputed against the current displayedItems.
     */
    fun setSelectedEffect(effect: AudioEffect?) {
        selectedEffect = effect
        updateSelectedIndex()
    }

    private fun updateSelectedIndex() {
        // With no effect set, selectedIndex is left unchanged. Otherwise it falls back to 0 when
        // the effect is not displayed, which selects the first row.
        val effect = selectedEffect ?: return
        selectedIndex = 0
        for (i in displayedItems.indices) {
            if (displayedItems[i].effectKey == effect.effect) {
                selectedIndex = i
                break
            }
        }
    }

    override fun getItemCount(): Int {
        return displayedItems.size
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * Effects in display order, skipping items with a null effect. When the Dolby item is shown,
     * INTELLIGENT_DOLBY comes first.
     */
    val effects: List<AudioEffect>
        get() = buildList {
            displayedItems.forEach { it.effect?.let(::add) }
        }

    fun isDolbyHeader(position: Int): Boolean {
        // True only for position 0, and only when refreshItems has put the Dolby item first.
        return position == 0 && displayedItems.firstOrNull()?.effect == AudioEffect.INTELLIGENT_DOLBY
    }

    override fun getItemViewType(position: Int): Int {
        // The layout resource id doubles as the view type, and onCreateViewHolder passes it
        // straight to the item view as the layout to inflate.
        return if (isDolbyHeader(position)) {
            R.layout.video_resolution_intelligent_cinema_panel_item_content_enhanced_clouddrive
        } else {
            R.layout.video_resolution_intelligent_cinema_panel_item_content_clouddrive
        }
    }

    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards against positions beyond the list, so such a row is left unbound.
        val effect = if (displayedItems.isEmpty() || position >= displayedItems.size) null else displayedItems[position]
        if (effect != null) {
            val isSelected = (selectedIndex == position)
            val contentItemView = holder.itemView as IntelligentCinemaAudioContentItemView
            // Trial styling is passed only to the selected row. An unselected trial-eligible row
            // gets the "pre" audition label instead of the "ing" one.
            contentItemView.bindItem(
                effect,
                isSelected,
                vipMember,
                trialActive && isSelected
            )
            // viewId is set by createItem for every item, so the row view's id names its effect.
            // The external listener receives this view and can tell the effect from its id.
            holder.itemView.id = effect.viewId!!.id
            // The position is captured at bind time. Clicking moves the selection, rebinds all
            // rows so the old selection clears, then notifies the external listener.
            holder.itemView.setOnClickListener { view ->
                selectedIndex = position
                notifyDataSetChanged()
                itemClickListener?.onClick(view)
            }
            // Called after bindItem because bindItem does not touch the background or the select
            // icon's visibility.
            contentItemView.updateBackground(effect, isSelected)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context: Context = parent.context
        val audioEffectItem = IntelligentCinemaAudioContentItemView(context, viewType)
        return AudioViewHolder(audioEffectItem)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshItems(audio: Audio?) {
        // When "ro.global.feature.aem_effect" is not "1", only the NONE item is shown. For the
        // fixed set that leaves one row instead of four.
        displayedItems.clear()
        val hasDolbyItem = TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.aem_effect"))
        if (!hasDolbyItem) {
            allItems.firstOrNull { it.effectKey == AudioEffect.INTELLIGENT_NONE.effect }?.let { displayedItems.add(it) }
        } else {
            displayedItems.addAll(allItems)
        }
        if (audio != null && audio.type == "dolby_eac3") {
            if (dolbySupported) {
                // The Dolby item is rebuilt on each refresh with the z_vip defaults. right comes
                // from the audio, or from AudioEffectD's default when empty. memberRight stays
                // "z_vip" unless the audio supplies one.
                val item = createItem(
                    ViewId.AUDIO_EFFECT_INTELLIGENT_DOLBY,
                    AudioEffect.INTELLIGENT_DOLBY,
                    "z_vip"
                ).also { item ->
                    item.description = AudioEffectD.getDefaultDesc(AudioEffect.INTELLIGENT_DOLBY)
                    item.right = if (TextUtils.isEmpty(audio.right)) AudioEffectD.getDefaultRight(AudioEffect.INTELLIGENT_DOLBY) else audio.right
                    if (!TextUtils.isEmpty(audio.memberRight)) item.memberRight = audio.memberRight
                }
                // Inserting at 0 shifts every other row by one. For example, a selected BASS at
                // index 1 in [BINGO, BASS, VOICE, NONE] moves to 2, which is why the index is
                // recomputed next.
                displayedItems.add(0, item)
            }
        }
        updateSelectedIndex()
        notifyDataSetChanged()
    }

    /**
     * One row's data. right decides the corner label and background stroke, and memberRight
     * decides which select icon is drawn.
     */
    class AudioItem {
        var viewId: ViewId? = null
        var effect: AudioEffect? = null
        var effectKey: String? = null
        var description: String?= null
        var right: String?= null
        var memberRight: String?= null
    }

    /**
     * A null view throws here, so onCreateViewHolder always passes a new item view.
     */
    class AudioViewHolder(view: View?) :
        RecyclerView.ViewHolder(view!!)

    class IntelligentCinemaAudioContentItemView : FrameLayout {
        /**
         * Default used by every constructor except the (Context, Int) one. Because the property
         * initializer runs before the constructor bodies, that constructor can replace it before
         * initViews inflates it.
         */
        private var layoutRes: Int = R.layout.video_resolution_intelligent_cinema_panel_item_content_clouddrive
        private lateinit var selectIcon: ImageView
        private lateinit var itemImage: ImageView
        private lateinit var itemText: TextView
        lateinit var ivItemTipIcon: ImageView
        private lateinit var itemSubText: TextView
        private lateinit var rightIcon: ImageView

        constructor(context: Context?) : super((context)!!) {
            initViews()
        }

        constructor(context: Context, itemLayout: Int) : super(context) {
            this.layoutRes = itemLayout
            initViews()
        }

        constructor(context: Context, attrs: AttributeSet?) : super(
            context, attrs
        ) {
            initViews()
        }

        constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
            context, attrs, defStyle
        ) {
            initViews()
        }

        /**
         * The enhanced layout is the Dolby header one, and several styles below branch on it.
         */
        private fun isEnhanced() =
            layoutRes == R.layout.video_resolution_intelligent_cinema_panel_item_content_enhanced_clouddrive

        protected fun initViews() {
            // Inflates into this FrameLayout, so the ids found below must exist in both item
            // layouts.
            LayoutInflater.from(context).inflate(layoutRes, this)
            rightIcon = findViewById(R.id.iv_item_right_icon)
            // Letting the width wrap content with adjustViewBounds sizes the label to its image's
            // aspect ratio, since the labels differ in width.
            rightIcon.adjustViewBounds = true
            val rightIconLayoutParams = rightIcon.layoutParams
            rightIconLayoutParams.width = LayoutParams.WRAP_CONTENT
            rightIcon.layoutParams = rightIconLayoutParams
            ivItemTipIcon = findViewById(R.id.iv_item_tip_icon)
            itemImage = findViewById(R.id.iv_item_image)
            itemText = findViewById(R.id.tv_item_text) as TextView
            // The main text view stays hidden. The effect's description is shown in itemSubText
            // instead.
            itemText.visibility = GONE
            itemSubText = findViewById(R.id.tv_item_sub_text)
            // The text appearance is applied first, so the size, color and typeface set after it
            // override the style.
            itemSubText.setTextAppearance(context, R.style.CloudVideoAudioVisualOptionTitleTextAppearance)
            if (isEnhanced()) {
                itemSubText.setTextColor(-5197)
                itemSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12.0f).toFloat())
                itemSubText.setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                itemSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11.0f).toFloat())
            }
            itemSubText.includeFontPadding = true
            itemSubText.minHeight = DimenUtils.dpToPx(18f)
            run {
                val textLayoutParams = itemSubText.layoutParams
                textLayoutParams.height = LayoutParams.WRAP_CONTENT
                itemSubText.layoutParams = textLayoutParams
            }
            // Looked up with a safe call, so a layout without cl_sub_content is skipped.
            findViewById<View>(R.id.cl_sub_content)?.let { v ->
                val layoutParams = v.layoutParams
                layoutParams.height = LayoutParams.WRAP_CONTENT
                v.layoutParams = layoutParams
            }
            findViewById<View>(R.id.tv_item_sub_tip).visibility = GONE
            selectIcon = findViewById(R.id.iv_item_select_icon)
        }

        fun bindItem(
            audioEffect: AudioItem,
            selected: Boolean,
            vipMember: Boolean = false,
            trialSelected: Boolean = false
        ) {
            val memberRight = audioEffect.memberRight
            val right = audioEffect.right
            val effect = audioEffect.effect
            // Trial eligibility requires a VIP member, a right outside the free tiers and an
            // effect marked as a trial target. For example, with vipMember true, right "svip" and
            // a target effect, the audition label replaces the SVIP label.
            val canQuietTrial = vipMember
                && right != "normal" && right != "free_limit" && right != "raw_coupon"
                && effect != null && effect.isAudioEnhanceTrialTarget
            // True for the enhanced layout and for any memberRight other than "normal", including
            // null. A fixed NONE item ("normal") gets the plain selected icon.
            val showSvipLabel = isEnhanced() || (memberRight != "normal")
            selectIcon.clearColorFilter()
            selectIcon.background = null
            selectIcon.setImageDrawable(
                ResourceUtil.getDensityDrawable(
                    if (showSvipLabel) "cloud_oblenex_av_option_selected_svip.png" else "cloud_oblenex_av_option_selected.png",
                    320
                )
            )
            val itemImageLayoutParams =
                itemImage.layoutParams as ConstraintLayout.LayoutParams
            // Rows are recycled, so the margin and the size below are reset on every bind. Dolby
            // gets a wider 55dp image, and all others get 24 by 24dp.
            itemImageLayoutParams.topMargin = 0
            if (audioEffect.effectKey == AudioEffect.INTELLIGENT_DOLBY.effect) {
                itemImageLayoutParams.width = DimenUtils.dpToPx(55f)
                itemImageLayoutParams.height = DimenUtils.dpToPx(if (isEnhanced()) 20f else 19f)
                itemImage.layoutParams = itemImageLayoutParams
            } else {
                itemImageLayoutParams.width = DimenUtils.dpToPx(24f)
                itemImageLayoutParams.height = DimenUtils.dpToPx(24f)
                itemImage.layoutParams = itemImageLayoutParams
            }
            if (!TextUtils.isEmpty(right)) {
                // The trial label takes priority over the right-based label.
                if (canQuietTrial) {
                    rightIcon.visibility = VISIBLE
                    rightIcon.setImageDrawable(
                        ResourceUtil.getDrawable(
                            if (trialSelected)
                                "intelligent_cinema_video_panel_item_intelligent_cinema_corner_audition_ing.png"
                            else
                                "intelligent_cinema_video_panel_item_intelligent_cinema_corner_audition_pre.png"
                        )
                    )
                } else when (right) {
                    "normal" -> rightIcon.visibility = GONE
                    "free_limit", "raw_coupon" -> {
                        rightIcon.visibility = VISIBLE
                        rightIcon.setImageDrawable(
                            ResourceUtil.getDrawable(
                                if (right == "free_limit" && MemberModel.getInstance().isSvip()) {
                                    "cloud_oblenex_label_svip.png"
                                } else {
                                    "cloud_oblenex_label_free_limit.png"
                                }
                            )
                        )
                    }
                    "svip" -> {
                        rightIcon.visibility = VISIBLE
                        rightIcon.setImageDrawable(
                            ResourceUtil.getDrawable("cloud_oblenex_label_svip.png")
                        )
                    }
                    "z_vip" -> {
                        rightIcon.visibility = VISIBLE
                        rightIcon.setImageDrawable(
                            ResourceUtil.getDrawable(
                                if (selected)
                                    "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png"
                                else
                                    "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip.png"
                            )
                        )
                    }
                    else -> rightIcon.visibility = GONE
                }
            } else {
                rightIcon.visibility = GONE
            }
            itemSubText.text = audioEffect.description //标题
            // Reset on every bind because recycled views may come from either style.
            itemSubText.setTextColor(if (isEnhanced()) -5197 else -1)

            // The icon is chosen by viewId. The else branch covers INTELLIGENT_NONE and any
            // unmatched id.
            when (audioEffect.viewId)  {
                ViewId.AUDIO_EFFECT_INTELLIGENT_VOICE -> {
                    itemImage.setImageDrawable(ResourceUtil.getDensityDrawable("cloud_oblenex_audio_voice.png", 320))
                }
                ViewId.AUDIO_EFFECT_INTELLIGENT_BASS -> {
                    itemImage.setImageDrawable(ResourceUtil.getDensityDrawable("cloud_oblenex_audio_bass.png", 320))
                }
                ViewId.AUDIO_EFFECT_INTELLIGENT_BINGO -> {
                    itemImage.setImageDrawable(ResourceUtil.getDensityDrawable("cloud_oblenex_audio_bingo.png", 320))
                }
                ViewId.AUDIO_EFFECT_INTELLIGENT_HEAR_PROTECT -> {
                    itemImage.setImageDrawable(ResourceUtil.getDensityDrawable("cloud_oblenex_audio_hear_protect.png", 320))
                }
                ViewId.AUDIO_EFFECT_INTELLIGENT_QUALITY -> {
                    itemImage.setImageDrawable(ResourceUtil.getDensityDrawable("cloud_oblenex_audio_quality.png", 320))
                }
                ViewId.AUDIO_EFFECT_INTELLIGENT_LIVE -> {
                    itemImage.setImageDrawable(ResourceUtil.getDensityDrawable("cloud_oblenex_audio_live.png", 320))
                }
                ViewId.AUDIO_EFFECT_INTELLIGENT_DOLBY -> {
                    itemImage.setImageDrawable(ResourceUtil.getDensityDrawable(
                        if (isEnhanced()) "cloud_oblenex_audio_dolby_enhanced.png" else "cloud_oblenex_audio_dolby.png",
                        320))
                }
                else -> {
                    itemImage.setImageDrawable(ResourceUtil.getDensityDrawable("cloud_oblenex_audio_none.png", 320))
                    itemText.setTextColor(Color.WHITE)
                }
            }
        }

        fun updateBackground(audioEffect: AudioItem, selected: Boolean) {
            val right = audioEffect.right
            // The enhanced row always counts as VIP. Otherwise a null, empty or "normal" right
            // counts as non-VIP.
            val isVipItem = if (isEnhanced()) true else !(right.isNullOrEmpty() || right == "normal")
            val drawable = GradientDrawable()
            // A new drawable per bind, so rows never share mutable background state.
            drawable.setColor(0x1AFFFFFF)
            drawable.cornerRadius = ResourceUtil.convertDipToPixels(8.0f).toFloat()
            if (selected) {
                // The stroke appears only on the selected row: a 1dp line in -5197 for VIP items
                // or white otherwise, with alpha 77 of 255.
                drawable.setStroke(DimenUtils.dpToPx(1f), ColorUtils.setAlphaComponent(if(isVipItem) -5197 else Color.WHITE, 77))
            }
            background = drawable
            selectIcon.visibility = if (selected) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /**
         * Shared by all adapter instances, so setSelectedEffect on one adapter also changes what
         * updateSelectedIndex finds in another.
         */
        private var selectedEffect: AudioEffect? = null

        /**
         * Gives a row click from outside the adapter the same effect as the click handler set in
         * onBindViewHolder: select the position, rebind and notify the listener.
         */
        fun onItemClick(adapter: IntelligentCinemaAudioAdapter, position: Int, view: View) {
            adapter.selectedIndex = position
            adapter.notifyDataSetChanged()
            adapter.itemClickListener?.onClick(view)
        }
    }
}
