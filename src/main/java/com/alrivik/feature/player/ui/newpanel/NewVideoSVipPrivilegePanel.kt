/*
 * Builds a playback panel, shown at the side or the bottom, that advertises membership privileges.
 * At construction it picks one of four content blocks from the membership tier of
 * MemberModel.current() and from whether CmsPrivilegeConfig holds a non-empty card list. The
 * constructor inflates the layout, caches each view, mounts a VideoSVipPrivilegeActionView in the
 * confirm slot, and creates a PrivilegePanelController with this panel passed as its last
 * argument. The overridden value and visibility callbacks rewrite the fast play, AI resolution and
 * Dolby Vision rows. Taps on rows, content blocks and list "more" buttons become intents sent to
 * that controller, and the ZVIP title gradients are posted to run after the constructor returns.
 */
package com.alrivik.feature.player.ui.newpanel

import com.norveza.platform.widgets.CustomNestedScrollView
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.controller.PrivilegePanelController
import com.alrivik.base.system.DeviceInfo3
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.video.player.manipulator.centermanipulator.VideoSVipPrivilegeActionView
import com.alrivik.ui.resource.ResourceUtil
import device.DeviceTypeUtils
import glide.GlideRequestManager
import logging.LogLevel
import logging.Logger
import privilegeadapter.PrivilegeCardAdapter
import privilegeadapter.PrivilegeItemAdapter
import privilegecms.CmsPrivilegeConfig
import app.subtitle.intent.ItemClickIntent.ClickAIResolutionItemIntent
import app.subtitle.intent.ItemClickIntent.ClickConfirmBtnIntent
import app.subtitle.intent.ItemClickIntent.ClickDolbyVisionItemIntent
import app.subtitle.intent.ItemClickIntent.ClickPrivilegeContentIntent
import player.event.ConfigChangeListener
import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerPageStore
import unnamed.SpacingItemDecoration
import util.DimenUtil
import java.io.File

/**
 * Panel view built from one inflated layout. itemStore and pageStore are not kept as fields; they
 * are only handed to the controller in init.
 */
class NewVideoSVipPrivilegePanel(
    context: Context,
    itemStore: CloudPlayerItemStore,
    pageStore: CloudPlayerPageStore,
) : AbstractVideoPanel(context), ConfigChangeListener {

    /**
     * Assigned once in init, after all views are cached, and wraps this panel's lifecycle in a
     * LifecycleAgent. Every click and "more" handler below dispatches its intent through it.
     */
    private val panelController: PrivilegePanelController

    /**
     * Scrolling root of the panel. canScrollUp reads its position, and applyTitleMargin pads its
     * top in bottom mode.
     */
    private lateinit var scrollView: CustomNestedScrollView
    private lateinit var titleImage: ImageView

    // Fast Play
    private lateinit var fastPlayIcon: ImageView
    /**
     * In the ZVIP layout its paint shader is replaced by a gradient whose width depends on this
     * text's length.
     */
    private lateinit var fastPlayTitle: TextView
    /**
     * Text and the arrow beside it are set together by onValueChanged.
     */
    private lateinit var fastPlayValue: TextView
    private lateinit var fastPlayArrow: ImageView
    /**
     * The whole row is shown or removed by onVisibilityChanged.
     */
    private lateinit var fastPlayContainer: ConstraintLayout

    // AI Resolution
    private lateinit var aiResolutionIcon: ImageView
    private lateinit var aiResolutionTitle: TextView
    /**
     * Text and arrow are set together by onFlagChanged.
     */
    private lateinit var aiResolutionValue: TextView
    private lateinit var aiResolutionArrow: ImageView
    /**
     * A tap on this row sends ClickAIResolutionItemIntent.
     */
    private lateinit var aiResolutionContainer: ConstraintLayout

    // Dolby Vision
    private lateinit var dolbyVisionIcon: ImageView
    private lateinit var dolbyVisionTitle: TextView
    /**
     * Text and arrow are set together by onKeyChanged.
     */
    private lateinit var dolbyVisionValue: TextView
    private lateinit var dolbyVisionArrow: ImageView
    /**
     * Row visibility follows onEnabledChanged, and a tap sends ClickDolbyVisionItemIntent.
     */
    private lateinit var dolbyVisionContainer: ConstraintLayout

    // Cast
    private lateinit var castIcon: ImageView
    /**
     * Gets an icon and, for ZVIP, a gradient title, but no value text or arrow.
     */
    private lateinit var castTitle: TextView

    // Speed
    private lateinit var speedIcon: ImageView
    private lateinit var speedTitle: TextView

    // AI Summary
    private lateinit var aiSummaryIcon: ImageView
    private lateinit var aiSummaryTitle: TextView

    // Normal
    private lateinit var normalContainer: ConstraintLayout
    private lateinit var normalTitleIcon: ImageView
    private lateinit var normalArrow: ImageView
    /**
     * Vertical list of all CMS cards, used when data exists and the member is neither ZVIP nor
     * SVIP.
     */
    private lateinit var normalRecycler: CustomRecyclerView

    // SVIP
    private lateinit var svipContainer: ConstraintLayout
    private lateinit var svipTitleIcon: ImageView
    private lateinit var svipArrow: ImageView
    /**
     * Four-column grid of the first card's privileges for SVIP members.
     */
    private lateinit var svipRecycler: CustomRecyclerView

    // ZVIP
    private lateinit var zvipContainer: ConstraintLayout
    private lateinit var zvipTitleIcon: ImageView
    private lateinit var zvipArrow: ImageView
    /**
     * Three-column grid of the first card's privileges for ZVIP members, with 16dp spacing above
     * items.
     */
    private lateinit var zvipRecycler: CustomRecyclerView

    // Default
    private lateinit var defaultContainer: ConstraintLayout
    private lateinit var defaultTitleIcon: ImageView
    /**
     * Receives a drawable only in the branch without CMS data.
     */
    private lateinit var defaultArrow: ImageView

    /**
     * Hosts the action view. It is hidden for ZVIP, shown for non-ZVIP members without data, and
     * left at its inflated visibility in the SVIP and non-member data branches.
     */
    private lateinit var confirmContainer: FrameLayout

    init {
        // attachToRoot true puts the inflated views under this panel, so the findViewById calls
        // below resolve against it. All view fields are lateinit, so nothing may read them before
        // this block assigns them.
        LayoutInflater.from(context).inflate(R.layout.cloud_oblenex_svip_privilege_panel, this, true)

        scrollView = findViewById(R.id.scroll_view)
        // Hides the scrollbar and turns off the overscroll effect at both ends.
        scrollView.setVerticalScrollBarEnabled(false)
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER)


        titleImage = findViewById(R.id.iv_title)

        // Fast Play
        fastPlayIcon = findViewById(R.id.iv_fast_play_icon)
        fastPlayTitle = findViewById(R.id.tv_fast_play_title)
        fastPlayValue = findViewById(R.id.tv_fast_play_value)
        fastPlayArrow = findViewById(R.id.iv_fast_play_arrow)
        fastPlayContainer = findViewById(R.id.cl_fast_play)

        // AI Resolution
        aiResolutionIcon = findViewById(R.id.iv_ai_resolution_icon)
        aiResolutionTitle = findViewById(R.id.tv_ai_resolution_title)
        aiResolutionValue = findViewById(R.id.tv_ai_resolution_value)
        aiResolutionArrow = findViewById(R.id.iv_ai_resolution_arrow)
        aiResolutionContainer = findViewById(R.id.cl_ai_resolution)

        // Dolby Vision
        dolbyVisionIcon = findViewById(R.id.iv_dolby_vision_icon)
        dolbyVisionTitle = findViewById(R.id.tv_dolby_vision_title)
        dolbyVisionValue = findViewById(R.id.tv_dolby_vision_value)
        dolbyVisionArrow = findViewById(R.id.iv_dolby_vision_arrow)
        dolbyVisionContainer = findViewById(R.id.cl_dolby_vision)

        // Cast
        castIcon = findViewById(R.id.iv_cast_icon)
        castTitle = findViewById(R.id.tv_cast_title)

        // Speed
        speedIcon = findViewById(R.id.iv_speed_icon)
        speedTitle = findViewById(R.id.tv_speed_title)

        // AI Summary
        aiSummaryIcon = findViewById(R.id.iv_ai_summary_icon)
        aiSummaryTitle = findViewById(R.id.tv_ai_summary_title)

        // Normal
        normalContainer = findViewById(R.id.cl_normal_content)
        normalTitleIcon = findViewById(R.id.iv_normal_title_icon)
        normalArrow = findViewById(R.id.iv_normal_arrow)
        normalRecycler = findViewById(R.id.rv_normal_content)

        // SVIP
        svipContainer = findViewById(R.id.cl_svip_content)
        svipTitleIcon = findViewById(R.id.iv_svip_title_icon)
        svipArrow = findViewById(R.id.iv_svip_arrow)
        svipRecycler = findViewById(R.id.rv_svip_content)

        // ZVIP
        zvipContainer = findViewById(R.id.cl_zvip_content)
        zvipTitleIcon = findViewById(R.id.iv_zvip_title_icon)
        zvipArrow = findViewById(R.id.iv_zvip_arrow)
        zvipRecycler = findViewById(R.id.rv_zvip_content)

        // Default
        defaultContainer = findViewById(R.id.cl_default_content)
        defaultTitleIcon = findViewById(R.id.iv_default_title_icon)
        defaultArrow = findViewById(R.id.iv_default_content_arrow)

        confirmContainer = findViewById(R.id.fl_svip_confirm_container)
        // The action view is refreshed before it is added. The layout params -1 and -2 are
        // MATCH_PARENT width and WRAP_CONTENT height, so it spans the slot and takes its own
        // height.
        val actionView = VideoSVipPrivilegeActionView(context)
        actionView.refresh()
        confirmContainer.addView(actionView, FrameLayout.LayoutParams(-1, -2))

        // Created only after every lateinit view is assigned. This panel is the last argument, and
        // its callback overrides below write straight into those views.
        panelController = PrivilegePanelController(LifecycleAgent(lifecycle), itemStore, pageStore, this)

        val privilegeConfig = CmsPrivilegeConfig.instance
        // The safe calls plus == true fold a null model, a null list or an empty list into false;
        // a model whose privilegeCardList is empty still takes the default branch. The else branch
        // relies on this for its !! and first() calls.
        val hasPrivilegeData =
            privilegeConfig.model()?.privilegeCardList?.isNotEmpty() == true
        
        // Without CMS data, the static default block is shown. The ZVIP check only changes the
        // icons, the title gradients, confirm visibility and the default block's bottom margin.
        if (!hasPrivilegeData) {
            if (MemberModel.current().isZvip()) {
                updateZvipUI()
                // Each post queues the shader update on that view's message queue, so it runs
                // after the constructor has returned. The gradient width comes only from the
                // title's character count.
                fastPlayTitle.post { updateFastPlayTitleGradient() }
                aiResolutionTitle.post { updateAiResolutionTitleGradient() }
                dolbyVisionTitle.post { updateDolbyVisionTitleGradient() }
                castTitle.post { updateCastTitleGradient() }
                speedTitle.post { updateSpeedTitleGradient() }
                aiSummaryTitle.post { updateAiSummaryTitleGradient() }
                // The default title icon is forced to 93x16 dp in both tiers of this branch.
                defaultTitleIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_default_content.png"))
                defaultTitleIcon.setLayoutParams(
                    (defaultTitleIcon.layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = DimenUtil.dpToPx(93f)
                        height = DimenUtil.dpToPx(16f)
                    })
                // ZVIP hides the confirm slot and uses a 30dp bottom margin. The other tier shows
                // it and uses 100dp instead.
                confirmContainer.visibility = GONE
                defaultContainer.setLayoutParams(
                    (defaultContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                        bottomMargin = DimenUtil.dpToPx(30f)
                    })
            } else {
                updateNormalUI()
                defaultTitleIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_default_content.png"))
                defaultTitleIcon.setLayoutParams(
                    (defaultTitleIcon.layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = DimenUtil.dpToPx(93f)
                        height = DimenUtil.dpToPx(16f)
                    })
                confirmContainer.visibility = VISIBLE
                defaultContainer.setLayoutParams(
                    (defaultContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                        bottomMargin = DimenUtil.dpToPx(100f)
                    })
            }
            // Here the arrow takes the same tint as the feature row arrows, while the data
            // branches use a different color.
            defaultArrow.setImageDrawable(
                ResourceUtil.svgDrawable(
                    "cloud_oblenex_arrow.svg",
                    Color.parseColor("#FFFFE7A5"),
                    320
                )
            )

            // Horizontal two-color gradient with 16dp rounded corners. The same recipe is rebuilt
            // for whichever block ends up visible.
            val gradient = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    Color.parseColor("#80333333"),
                    Color.parseColor("#804C4134")
                )
            )
            gradient.shape = GradientDrawable.RECTANGLE
            gradient.cornerRadius = DimenUtil.dpToPx(16f).toFloat()
            defaultContainer.background = gradient

            // Each branch of init ends with exactly one of the four content containers VISIBLE and
            // the other three GONE.
            svipContainer.visibility = GONE
            normalContainer.visibility = GONE
            zvipContainer.visibility = GONE
            defaultContainer.visibility = VISIBLE
        } else {
            // ZVIP is checked before SVIP, so a member for whom both isZvip and isSvip return true
            // gets the ZVIP layout.
            if (MemberModel.current().isZvip()) {
                updateZvipUI()
                fastPlayTitle.post { updateFastPlayTitleGradient() }
                aiResolutionTitle.post { updateAiResolutionTitleGradient() }
                dolbyVisionTitle.post { updateDolbyVisionTitleGradient() }
                castTitle.post { updateCastTitleGradient() }
                speedTitle.post { updateSpeedTitleGradient() }
                aiSummaryTitle.post { updateAiSummaryTitleGradient() }
                val gradient = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        Color.parseColor("#80333333"),
                        Color.parseColor("#804C4134")
                    )
                )
                gradient.shape = GradientDrawable.RECTANGLE
                gradient.cornerRadius = DimenUtil.dpToPx(16f).toFloat()
                zvipContainer.background = gradient

                zvipArrow.setImageDrawable(
                    ResourceUtil.svgDrawable(
                        "cloud_oblenex_arrow.svg",
                        Color.parseColor("#FF8B857A"),
                        320
                    )
                )

                (Glide.with(context) as GlideRequestManager)
                    .loadUrl("${privilegeConfig.baseUrl()}${File.separator}${privilegeConfig.model()!!.privilegeCardList!!.first().icon}")
                    .into(zvipTitleIcon)

                // Only the first card's privilege list is shown, together with the second argument
                // true; the other cards are not used in this tier.
                val actionSheetAdapter = PrivilegeItemAdapter()
                actionSheetAdapter.setItems(
                    privilegeConfig.model()!!.privilegeCardList!!.first().privilegeList!!,
                    true
                )
                zvipRecycler.adapter = actionSheetAdapter
                // The adapter's "more" callback sends the same ClickPrivilegeContentIntent as
                // tapping the whole block.
                actionSheetAdapter.setOnMoreClickListener(::onZvipListRequested)
                zvipRecycler.addItemDecoration(
                    SpacingItemDecoration(top = DimenUtil.dpToPx(16f))
                )
                // Three items per row; the decoration added above puts 16dp above each item.
                zvipRecycler.layoutManager = GridLayoutManager(context, 3)

                defaultContainer.visibility = GONE
                confirmContainer.visibility = GONE
                svipContainer.visibility = GONE
                normalContainer.visibility = GONE
                zvipContainer.visibility = VISIBLE
            } else if (MemberModel.current().isSvip()) {
                // SVIP reuses the normal icon set and the same first-card data as ZVIP, but with
                // four columns, no spacing decoration, and no change to confirmContainer.
                updateNormalUI()
                val gradient = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        Color.parseColor("#80333333"),
                        Color.parseColor("#804C4134")
                    )
                )
                gradient.shape = GradientDrawable.RECTANGLE
                gradient.cornerRadius = DimenUtil.dpToPx(16f).toFloat()
                svipContainer.background = gradient

                svipArrow.setImageDrawable(
                    ResourceUtil.svgDrawable(
                        "cloud_oblenex_arrow.svg",
                        Color.parseColor("#FF8B857A"),
                        320
                    )
                )

                (Glide.with(context) as GlideRequestManager)
                    .loadUrl("${privilegeConfig.baseUrl()}${File.separator}${privilegeConfig.model()!!.privilegeCardList!!.first().icon}")
                    .into(svipTitleIcon)

                val actionSheetAdapter = PrivilegeItemAdapter()
                actionSheetAdapter.setItems(
                    privilegeConfig.model()!!.privilegeCardList!!.first().privilegeList!!,
                    true
                )
                svipRecycler.adapter = actionSheetAdapter
                actionSheetAdapter.setOnMoreClickListener(::onSvipListRequested)
                svipRecycler.layoutManager = GridLayoutManager(context, 4)

                defaultContainer.visibility = GONE
                svipContainer.visibility = VISIBLE
                normalContainer.visibility = GONE
                zvipContainer.visibility = GONE
            } else {
                // Members of neither tier get the model's contentIcon as title and every card in a
                // vertical list, rather than a single card's privileges.
                updateNormalUI()
                normalArrow.setImageDrawable(
                    ResourceUtil.svgDrawable(
                        "cloud_oblenex_arrow.svg",
                        Color.parseColor("#FF8B857A"),
                        320
                    )
                )

                (Glide.with(context) as GlideRequestManager)
                    .loadUrl("${privilegeConfig.baseUrl()}${File.separator}${privilegeConfig.model()!!.contentIcon}")
                    .into(normalTitleIcon)

                val actionSheetAdapter = PrivilegeCardAdapter()
                actionSheetAdapter.setItems(privilegeConfig.model()!!.privilegeCardList!!)
                actionSheetAdapter.setOnMoreClickListener(::onNormalListRequested)
                normalRecycler.adapter = actionSheetAdapter
                normalRecycler.layoutManager = LinearLayoutManager(context)

                defaultContainer.visibility = GONE
                svipContainer.visibility = GONE
                normalContainer.visibility = VISIBLE
                zvipContainer.visibility = GONE
            }
        }

        // Listeners are attached to all containers whatever their visibility. Views left GONE
        // receive no taps, so only the block on screen reacts.
        aiResolutionContainer.setOnClickListener(::onAiResolutionClick)
        dolbyVisionContainer.setOnClickListener(::onDolbyVisionClick)
        normalContainer.setOnClickListener(::onNormalContentClick)
        svipContainer.setOnClickListener(::onSvipContentClick)
        zvipContainer.setOnClickListener(::onZvipContentClick)
        defaultContainer.setOnClickListener(::onDefaultContentClick)
        confirmContainer.setOnClickListener(::onConfirmContainerClick)
    }

    /**
     * Bottom mode returns -1 (MATCH_PARENT). Otherwise the device width is capped at half the
     * device height on pads and 0.6 of it on phones. A 2400x1080 phone gives 1080*0.6=648, then
     * min(2400, 648)=648. A 1080x2400 phone gives 1440, so the width stays 1080.
     */
    override fun getPanelWidth(): Int = if (mShowFrom == ShowFrom.Bottom) {
            -1
        } else {
            DeviceInfo3.ScreenUtilHelper.deviceWidth.coerceAtMost(
                if (DeviceTypeUtils.isPad(context)) {
                    (DeviceInfo3.ScreenUtilHelper.deviceHeight * 0.5).toInt()
                } else {
                    (DeviceInfo3.ScreenUtilHelper.deviceHeight * 0.6).toInt()
                }
            )
        }

    /**
     * Bottom mode returns -2 (WRAP_CONTENT), so the sheet takes its content height. The side panel
     * returns -1 and fills the height.
     */
    override fun getPanelHeight(): Int = if (mShowFrom == ShowFrom.Bottom) {
            -2
        } else {
            -1
        }

    /**
     * canScrollVertically(-1) is true while the content is scrolled down and can still move toward
     * its top. apply logs the result and returns the same Boolean.
     */
    override val canScrollUp: Boolean
        get() = scrollView.canScrollVertically(-1).apply {
            Logger.log(LogLevel.Debug, "AbstractVideoPanel", "canScrollUp: $this")
        }

    /**
     * Adds 20dp above the title. In bottom mode it is top padding on the scroll view; otherwise it
     * is a top margin on the title image.
     */
    override fun applyTitleMargin() {
        if (mShowFrom == ShowFrom.Bottom) {
            scrollView.setPadding(
                0,
                DimenUtil.dpToPx(20f),
                0,
                0
            )
        } else {
            (titleImage.layoutParams as ConstraintLayout.LayoutParams).topMargin = DimenUtil.dpToPx(20f)
        }
    }

    /**
     * GONE rather than INVISIBLE, so the rows below move up when the fast play row is hidden.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        fastPlayContainer.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Shows the Dolby Vision value text and shows its arrow only when ok is true.
     */
    override fun onKeyChanged(value: String, ok: Boolean) {
        dolbyVisionValue.text = value
        dolbyVisionArrow.visibility = if (ok) VISIBLE else GONE
    }

    /**
     * Removes or restores the entire Dolby Vision row, value and arrow included.
     */
    override fun onEnabledChanged(enable: Boolean) {
        dolbyVisionContainer.visibility = if (enable) VISIBLE else GONE
    }

    /**
     * Shows the fast play value text and shows its arrow only when ok is true.
     */
    override fun onValueChanged(value: String, ok: Boolean) {
        fastPlayValue.text = value
        fastPlayArrow.visibility = if (ok) VISIBLE else GONE
    }

    /**
     * Shows the AI resolution value text and shows its arrow only when ok is true.
     */
    override fun onFlagChanged(value: String, ok: Boolean) {
        aiResolutionValue.text = value
        aiResolutionArrow.visibility = if (ok) VISIBLE else GONE
    }

    /**
     * Icon set used by SVIP members, members of neither tier, and non-ZVIP members without data.
     * Unlike updateZvipUI, the title keeps its layout size.
     */
    private fun updateNormalUI() {
        // 标题图片加载
        titleImage.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_normal_title.png"))

        // 功能项图标加载
        fastPlayIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_fast_play.png"))
        aiResolutionIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_ai_resolution.png"))
        dolbyVisionIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_dolby_vision.png"))
        castIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_cast.png"))
        speedIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_speed.png"))
        aiSummaryIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_ai_summary.png"))

        // 箭头图片加载
        fastPlayArrow.setImageDrawable(ResourceUtil.svgDrawable("cloud_oblenex_arrow.svg", Color.parseColor("#FFFFE7A5"), 320))
        aiResolutionArrow.setImageDrawable(ResourceUtil.svgDrawable("cloud_oblenex_arrow.svg", Color.parseColor("#FFFFE7A5"), 320))
        dolbyVisionArrow.setImageDrawable(ResourceUtil.svgDrawable("cloud_oblenex_arrow.svg", Color.parseColor("#FFFFE7A5"), 320))
    }

    /**
     * ZVIP icon set. The title image is resized to 129x20 dp; the arrows match those set in
     * updateNormalUI.
     */
    private fun updateZvipUI() {
        // 标题图片加载
        titleImage.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_zvip_title.png"))
        titleImage.setLayoutParams(
            (titleImage.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DimenUtil.dpToPx(129f)
                height = DimenUtil.dpToPx(20f)
            })
        // 功能项图标加载
        fastPlayIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_zvip_fast_play.png"))
        aiResolutionIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_zvip_ai_resolution.png"))
        dolbyVisionIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_zvip_dolby_vision.png"))
        castIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_zvip_cast.png"))
        speedIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_zvip_speed.png"))
        aiSummaryIcon.setImageDrawable(ResourceUtil.pngDrawable("cloud_oblenex_privilege_zvip_ai_summary.png"))

        // 箭头图片加载
        fastPlayArrow.setImageDrawable(ResourceUtil.svgDrawable("cloud_oblenex_arrow.svg", Color.parseColor("#FFFFE7A5"), 320))
        aiResolutionArrow.setImageDrawable(ResourceUtil.svgDrawable("cloud_oblenex_arrow.svg", Color.parseColor("#FFFFE7A5"), 320))
        dolbyVisionArrow.setImageDrawable(ResourceUtil.svgDrawable("cloud_oblenex_arrow.svg", Color.parseColor("#FFFFE7A5"), 320))
    }

    private fun onAiResolutionClick(view: View) {
        this.panelController.handleIntent(ClickAIResolutionItemIntent)
    }

    private fun onDolbyVisionClick(view: View) {
        this.panelController.handleIntent(ClickDolbyVisionItemIntent)
    }

    /**
     * The normal, SVIP, ZVIP and default block taps all send ClickPrivilegeContentIntent, so the
     * intent itself does not say which block was tapped.
     */
    private fun onNormalContentClick(view: View) {
        this.panelController.handleIntent(ClickPrivilegeContentIntent)
    }

    private fun onSvipContentClick(view: View) {
        this.panelController.handleIntent(ClickPrivilegeContentIntent)
    }

    private fun onZvipContentClick(view: View) {
        this.panelController.handleIntent(ClickPrivilegeContentIntent)
    }

    private fun onDefaultContentClick(view: View) {
        this.panelController.handleIntent(ClickPrivilegeContentIntent)
    }

    /**
     * The confirm slot sends its own intent, distinct from the content-block intent.
     */
    private fun onConfirmContainerClick(view: View) {
        this.panelController.handleIntent(ClickConfirmBtnIntent)
    }

    /**
     * "More" callbacks passed to the card and item adapters; each sends the same intent as a block
     * tap.
     */
    private fun onNormalListRequested() {
        this.panelController.handleIntent(ClickPrivilegeContentIntent)
    }

    private fun onSvipListRequested() {
        this.panelController.handleIntent(ClickPrivilegeContentIntent)
    }

    private fun onZvipListRequested() {
        this.panelController.handleIntent(ClickPrivilegeContentIntent)
    }

    /**
     * Swaps the TextView paint's shader so the glyphs draw with the gradient. The invalidate
     * forces a redraw, because changing the paint does not schedule one itself.
     */
    private fun updateFastPlayTitleGradient() {
        val paint = fastPlayTitle.paint
        paint.shader = createTitleGradient(fastPlayTitle.text.toString())
        fastPlayTitle.invalidate()
    }

    private fun updateAiResolutionTitleGradient() {
        val paint = aiResolutionTitle.paint
        paint.shader = createTitleGradient(aiResolutionTitle.text.toString())
        aiResolutionTitle.invalidate()
    }

    private fun updateDolbyVisionTitleGradient() {
        val paint = dolbyVisionTitle.paint
        paint.shader = createTitleGradient(dolbyVisionTitle.text.toString())
        dolbyVisionTitle.invalidate()
    }

    private fun updateCastTitleGradient() {
        val paint = castTitle.paint
        paint.shader = createTitleGradient(castTitle.text.toString())
        castTitle.invalidate()
    }

    private fun updateSpeedTitleGradient() {
        val paint = speedTitle.paint
        paint.shader = createTitleGradient(speedTitle.text.toString())
        speedTitle.invalidate()
    }

    private fun updateAiSummaryTitleGradient() {
        val paint = aiSummaryTitle.paint
        paint.shader = createTitleGradient(aiSummaryTitle.text.toString())
        aiSummaryTitle.invalidate()
    }

    /**
     * Gradient runs horizontally from x=0 to spToPx(13f) times the character count, with stops at
     * 0, 0.5 and 1. CLAMP repeats the end colors beyond that span. If spToPx(13f) returned 39, a
     * 6-character title would get a 234px gradient with its middle stop at 117px.
     */
    private fun createTitleGradient(string: String): LinearGradient {
        val gradient = LinearGradient(
            0f, 0f,
            (ResourceUtil.spToPx(13f) * string.length).toFloat(), 0f,
            intArrayOf(
                Color.parseColor("#FFFFEBB8"),
                Color.parseColor("#FFFFFAE0"),
                Color.parseColor("#FFFFD585")
            ),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
        return gradient
    }
}
