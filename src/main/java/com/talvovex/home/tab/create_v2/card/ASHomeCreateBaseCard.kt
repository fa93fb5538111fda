/*
 * Builds a full-width list card that shows one creation item (a SpaceItem) and reacts to changes
 * in it. The card stacks, in order: a title, a polish row, a row of small function labels, a
 * rounded center area holding a progress view, an error tip, a row of delete/edit/publish icons
 * and a banner. bindData reads the SpaceItem out of the card data and works out every row's
 * content and visibility from its content, extra params and status. Clicks go to
 * ASHomeCreateBaseCardPresenter. The CreateTaskHost overrides let task code push polish, error and
 * progress updates back into the views, or rebind the whole card.
 */
package com.talvovex.home.tab.create_v2.card

import account.AccountManager
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import app.cards.CardItem
import com.talvovex.wellevex2.WelleVexHelper
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.tab.create_v2.ASHomeCreateModel
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateAttachView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateErrorView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateFuncView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateIconView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreatePolishView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateProgressView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateTitleView
import com.talvovex.home.tab.create_v2.task.CreateTaskHost
import com.talvovex.xchannel.ChannelConfig
import com.talvovex.xchannel.card.XChannelAbsCard
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceItemContent
import com.bririlin.kmp_ai_studio.task.AsyncTaskConfig
import com.alrivik.feature.searchpage.cms.CmsConfig
import com.alrivik.ui.resource.ResourceUtil
import com.uc.widget.round.RoundedFrameLayout
import com.ucweb.common.util.ui.ViewHelper
import app.ui.view.DebouncedClickListenerBase
import app.lookup.ActionHandler
import app.lookup.SequentialIds
import panel.AiPanelHelper
import util.DimenUtil

abstract class ASHomeCreateBaseCard(
    context: Context,
    observer: ActionHandler,
    config: ChannelConfig,
) : XChannelAbsCard(context, observer, config), CreateTaskHost {

    companion object {
        /**
         * Each dp value is converted to pixels once, when the companion is first loaded, and is
         * shared by every card.
         */
        private val borderWidth: Int = DimenUtil.dpToPx(1f)
        private val mediumGap: Int = DimenUtil.dpToPx(12f)
        private val smallGap: Int = DimenUtil.dpToPx(4f)
        private val largeGap: Int = DimenUtil.dpToPx(20f)

        fun getBorderWidth(): Int {
            return borderWidth
        }

        fun getSmallGap(): Int {
            return smallGap
        }

        fun getMediumGap(): Int {
            return mediumGap
        }

        fun getLargeGap(): Int {
            return largeGap
        }

        /** Sizes the image cards lay their slots out with, in pixels. */
        val dimens: Dimens = Dimens()
    }

    /**
     * padding: the card's left/right padding (20 dp, as set in initViews); gap: the space between
     * image slots; radius: the corners of one slot; cornerRadius: the corners of the center area.
     */
    class Dimens {
        val padding: Int = DimenUtil.dpToPx(20f)
        val gap: Int = getSmallGap()
        val radius: Int = DimenUtil.dpToPx(8f)
        val cornerRadius: Float = getMediumGap().toFloat()
    }

    /**
     * These lateinit views are created only in initViews. Any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleView: ASHomeCreateTitleView
    lateinit var polishView: ASHomeCreatePolishView
    lateinit var attachView: ASHomeCreateAttachView
    lateinit var agentModelView: ASHomeCreateFuncView
    lateinit var sizeView: ASHomeCreateFuncView
    lateinit var beautyView: ASHomeCreateFuncView
    lateinit var resolutionView: ASHomeCreateFuncView
    lateinit var progressView: ASHomeCreateProgressView
    lateinit var errorView: ASHomeCreateErrorView
    lateinit var deleteIconView: ASHomeCreateIconView
    lateinit var editIconView: ASHomeCreateIconView
    lateinit var publishIconView: ASHomeCreateIconView

    lateinit var linearLayout: LinearLayout
    lateinit var funcLayout: LinearLayout
    lateinit var centerLayout: RoundedFrameLayout
    lateinit var iconLayout: LinearLayout

    /**
     * The initializer runs before the init block, which is what lets initViews assign the banner
     * afterwards. If this declaration were moved below init, its null initializer would run last
     * and wipe out the banner that initViews created.
     */
    protected var activeBannerCard: ASActiveBannerItemCard? = null
    /**
     * Created before init, so the click listeners set up in initClickListeners always have a
     * presenter to call.
     */
    var presenter: ASHomeCreateBaseCardPresenter = ASHomeCreateBaseCardPresenter(this)
    var spaceItem: SpaceItem? = null

    /**
     * The order matters: the listeners and onThemeChanged both touch views that only initViews
     * creates. Subclass overrides of these methods run during the base constructor, before the
     * subclass's own property initializers.
     */
    init {
        initViews()
        initClickListeners()
        onThemeChanged()
    }

    /**
     * The views are added top to bottom into one vertical LinearLayout. Each row after the title
     * carries its own top margin, so a row set to GONE takes its spacing with it.
     */
    protected open fun initViews() {
        val context = getContext()!!
        setPadding(
            DimenUtil.dpToPx(20f),
            DimenUtil.dpToPx(16f),
            DimenUtil.dpToPx(20f),
            DimenUtil.dpToPx(12f)
        )
        linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        addView(linearLayout, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))

        titleView = ASHomeCreateTitleView(context, this)
        linearLayout.addView(titleView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        polishView = ASHomeCreatePolishView(context, this)
        linearLayout.addView(polishView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DimenUtil.dpToPx(9f)
        })

        funcLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        linearLayout.addView(funcLayout, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DimenUtil.dpToPx(7f)
        })

        // The attach view and the four function views start hidden. bindData shows each one only
        // when the item has data for it.
        attachView = ASHomeCreateAttachView(context).apply {
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        agentModelView = createFuncView().apply { visibility = View.GONE }
        sizeView = createFuncView().apply { visibility = View.GONE }
        beautyView = createFuncView().apply { visibility = View.GONE }
        resolutionView = createFuncView().apply { visibility = View.GONE }

        // The order children are added here is the order bindData scans when it looks for the
        // first visible function view.
        funcLayout.addView(attachView)
        funcLayout.addView(agentModelView)
        funcLayout.addView(sizeView)
        funcLayout.addView(beautyView)
        funcLayout.addView(resolutionView)

        centerLayout = RoundedFrameLayout(context)
        linearLayout.addView(centerLayout, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DimenUtil.dpToPx(12f)
        })

        // The progress view sits inside centerLayout. Hiding centerLayout for status 3 in
        // updateErrorState therefore hides progress as well.
        progressView = ASHomeCreateProgressView(context)
        centerLayout.addView(progressView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = DimenUtil.dpToPx(8f)
            rightMargin = DimenUtil.dpToPx(8f)
            topMargin = DimenUtil.dpToPx(8f)
        })

        errorView = ASHomeCreateErrorView(context).apply { visibility = View.GONE }
        linearLayout.addView(errorView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DimenUtil.dpToPx(12f)
        })

        iconLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        linearLayout.addView(iconLayout, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DimenUtil.dpToPx(12f)
        })

        // The delete icon has no left margin, so it sits flush with the row start. The next two
        // icons are spaced 8 dp after it.
        deleteIconView = createIconView(0)
        editIconView = createIconView(DimenUtil.dpToPx(8f))
        publishIconView = createIconView(DimenUtil.dpToPx(8f))
        iconLayout.addView(deleteIconView)
        iconLayout.addView(editIconView)
        iconLayout.addView(publishIconView)

        activeBannerCard = ASActiveBannerItemCard(context, this)
        linearLayout.addView(activeBannerCard, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, DimenUtil.dpToPx(10f), 0, 0)
        })
        // The banner starts hidden. updateBannerVisibility decides on each bind whether to load
        // it.
        activeBannerCard?.visibility = View.GONE
    }

    protected open fun initClickListeners() {
        val d = DimenUtil.dpToPx(10f)
        // Only the attach and beauty views get their touch area grown, by 10 dp on every side. The
        // icon views keep their drawn size.
        ViewHelper.expandTouchArea(attachView, d, d, d, d)
        // Every handler is debounced, and each one just hands the click to the presenter together
        // with the view it should anchor to.
        attachView.setOnClickListener(object : DebouncedClickListenerBase(true) {
            override fun onDebouncedClick(v: View) {
                presenter.openAttachmentViewer(attachView)
            }
        })
        val d2 = DimenUtil.dpToPx(10f)
        ViewHelper.expandTouchArea(beautyView, d2, d2, d2, d2)
        beautyView.setOnClickListener(object : DebouncedClickListenerBase(true) {
            override fun onDebouncedClick(v: View) {
                presenter.showBeautyPop(beautyView)
            }
        })
        deleteIconView.setOnClickListener(object : DebouncedClickListenerBase(true) {
            override fun onDebouncedClick(v: View) {
                presenter.showDeletePop(deleteIconView)
            }
        })
        editIconView.setOnClickListener(object : DebouncedClickListenerBase(true) {
            override fun onDebouncedClick(v: View) {
                presenter.reEdit()
            }
        })
        publishIconView.setOnClickListener(object : DebouncedClickListenerBase(true) {
            override fun onDebouncedClick(v: View) {
                presenter.publishWork()
            }
        })
    }

    private fun createFuncView(): ASHomeCreateFuncView {
        return createFuncView(false)
    }

    /**
     * Gives each function view WRAP_CONTENT params so it sits side by side with the others in the
     * horizontal funcLayout.
     */
    private fun createFuncView(addDotPrefix: Boolean): ASHomeCreateFuncView {
        val view = ASHomeCreateFuncView(getContext()!!)
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        return view
    }

    private fun createIconView(leftMargin: Int): ASHomeCreateIconView {
        val view = ASHomeCreateIconView(getContext()!!)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.leftMargin = leftMargin
        view.layoutParams = lp
        return view
    }

    /**
     * Rebinding from scratch on each call means a recycled card always reflects the latest
     * SpaceItem. If the item or its content is missing, only the banner is updated and the other
     * views keep their previous state.
     */
    override fun bindData(i: Int, cardData: CardItem) {
        super.bindData(i, cardData)
        spaceItem = cardData.getTypedData() as SpaceItem?
        updateBannerVisibility()
        // The local copy shadows the field so the rest of the method works with a non-null value,
        // even if the field changes later.
        val spaceItem = spaceItem ?: return
        ASHomeCreateModel.prepareSpaceItem(spaceItem)
        val content = spaceItem.content ?: return
        val extra = content.extra

        val modelLabel = ASHomeCreateModel.getModelLabel(spaceItem)
        val subtitle = ASHomeCreateModel.getSubtitle(spaceItem)
        var title = modelLabel
        // A separator is added only when both parts exist. For example, modelLabel "A" and
        // subtitle "B" give the prefix "A· " followed by "B". With an empty subtitle the prefix is
        // just "A".
        if (modelLabel.isNotEmpty() && subtitle.isNotEmpty()) {
            title = modelLabel + "· "
        }
        titleView.setCallback(cardData)
        titleView.setContent(ASHomeUtil.buildBoldPrefixText(title, subtitle), subtitle)

        // A missing size param becomes an empty string. CmsConfig is then skipped and sizeView
        // stays hidden.
        val sizeParam = extra?.params?.size ?: ""
        attachView.bindData(spaceItem)

        val agentModel = ASHomeCreateModel.getAgentModel(spaceItem)
        agentModelView.bind(agentModel.toString(), null, null, false, false)
        agentModelView.visibility = if (TextUtils.isEmpty(agentModel)) View.GONE else View.VISIBLE

        var sizeQuality = ""
        if (sizeParam.isNotEmpty()) {
            sizeQuality = CmsConfig.getInstance().getSizeText(sizeParam)
        }
        sizeView.bind(sizeQuality, null, null, false, false)
        sizeView.visibility = if (TextUtils.isEmpty(sizeQuality)) View.GONE else View.VISIBLE

        val hasStyle = WelleVexHelper.hasStyleControl(spaceItem.content?.extra?.rootModel)
        // The label is fixed text. Visibility depends only on whether the root model has style
        // control.
        beautyView.bind("美学控制", null, null, false, true)
        beautyView.visibility = if (hasStyle) View.VISIBLE else View.GONE

        val isWan = WelleVexHelper.isWanModel(spaceItem.content?.extra?.rootModel)
        val resolutionText = ASHomeCreateModel.getResolutionText(spaceItem)
        resolutionView.bind(resolutionText.toString(), null, null, false, false)
        // The resolution view is shown only for models that pass isWanModel, whatever text
        // getResolutionText returns.
        resolutionView.visibility = if (isWan) View.VISIBLE else View.GONE

        // The whole row collapses when all five children are hidden, so its 7 dp top margin leaves
        // no empty gap.
        funcLayout.visibility = if (attachView.visibility == View.VISIBLE ||
            agentModelView.visibility == View.VISIBLE ||
            sizeView.visibility == View.VISIBLE ||
            beautyView.visibility == View.VISIBLE ||
            resolutionView.visibility == View.VISIBLE
        ) View.VISIBLE else View.GONE

        // Status 2 is passed when polish is enabled, otherwise 0. updatePolishState still forces 0
        // when the item's content status is 3.
        var polishStatus = 0
        if (ASHomeCreateModel.isPolishEnabled(spaceItem)) {
            polishStatus = 2
        }
        polishView.setCallback(cardData)
        updatePolishState(false, polishStatus, extra?.query)

        val status = spaceItem.content?.status
        var errorMsg = ""
        // Only status 3 gets an error text. It starts as a fixed default, which is replaced by the
        // item's own errorMsg when AsyncTaskConfig is enabled and that message is non-empty.
        if (status == 3) {
            errorMsg = "不符合平台规范，请修改后重试"
            if (AsyncTaskConfig.isEnabled()) {
                val msg = spaceItem.content?.errorMsg
                if (!msg.isNullOrEmpty()) {
                    errorMsg = msg
                }
            }
        }
        updateErrorState(false, errorMsg)
        // Any progress text left over from an earlier bind is cleared. Task updates refill it
        // later through updateProgress.
        updateProgress("")
        presenter.setSpaceItem(spaceItem)

        // This runs after all visibilities are set, so it finds the first child actually shown. If
        // the attach view is visible it is that first child, and since it is not an
        // ASHomeCreateFuncView, no dot prefix is removed.
        var firstFuncView: View? = null
        for (child in funcLayout.children) {
            if (child.visibility == View.VISIBLE) {
                firstFuncView = child
                break
            }
        }
        if (firstFuncView is ASHomeCreateFuncView) {
            firstFuncView.removeDotPrefix()
        }
        // Called on every bind. Its guards keep the panel from opening more than once for the same
        // card data.
        removeCard()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter is resumed on every attach and destroyed on every detach, so a card that
        // is detached and reattached goes through both calls again.
        presenter.onResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDestroy()
    }

    /**
     * The icon drawables are reloaded here so they follow the current theme. The init block calls
     * this once after the views exist.
     */
    override fun onThemeChanged() {
        super.onThemeChanged()
        deleteIconView.bind(ResourceUtil.getDrawable(R.drawable.as_create_icon_delete), null)
        editIconView.bind(ResourceUtil.getDrawable(R.drawable.as_create_icon_edit), "再次编辑")
        publishIconView.bind(ResourceUtil.getDrawable(R.drawable.as_create_icon_publish), "发布")
    }

    override fun isFullSpan(): Boolean {
        return true
    }

    val spaceItemContent: SpaceItemContent?
        get() = spaceItem?.content

    /**
     * A status-3 item always shows polish state 0. The title gets two lines in state 0 and one
     * line in any other state, leaving room for the polish row.
     */
    override fun updatePolishState(show: Boolean, status: Int, query: String?) {
        var actualStatus = status
        if (spaceItem?.content?.status == 3) {
            actualStatus = 0
        }
        polishView.updateStatus(show, actualStatus, query)
        titleView.setMaxLines(if (actualStatus == 0) 2 else 1)
    }

    /**
     * For status 3 the center area is replaced by the error tip and the polish row is reset.
     * Delete is offered for status 1 or 3. Publish is offered only for status 1 when the item has
     * a non-empty recordId.
     */
    override fun updateErrorState(show: Boolean, errorMsg: String?) {
        val status = spaceItem?.content?.status
        if (status == 3) {
            centerLayout.visibility = View.GONE
            errorView.setTips(errorMsg)
            updatePolishState(false, 0, null)
        } else {
            centerLayout.visibility = View.VISIBLE
            errorView.setTips("")
        }
        deleteIconView.visibility = if (status == 1 || status == 3) View.VISIBLE else View.GONE
        val recordId = spaceItem?.content?.recordId
        publishIconView.visibility =
            if (!recordId.isNullOrEmpty() && status == 1) View.VISIBLE else View.GONE
    }

    override fun updateProgress(progress: String?) {
        progressView.setMessage(progress)
    }

    override val taskSpaceItem: SpaceItem?
        get() = spaceItem

    /**
     * Marks the data visible, then rebinds at the current position. getCardData()!! throws if the
     * card has no data.
     */
    override fun refreshCard() {
        getCardData()?.isVisible = true
        val position = getPosition()
        val cardData = getCardData()!!
        bindData(position, cardData)
    }

    /**
     * Returns true only when the panel is actually opened. Setting isSelected afterwards makes any
     * later call with the same card data return false.
     */
    override fun removeCard(): Boolean {
        val cardData = getCardData()
        if (cardData == null || cardData.isSelected) {
            return false
        }
        val status = spaceItem?.content?.status
        if (status != 1 && status != 3) {
            return false
        }
        val parseOpenParams = ASHomeUtil.parseOpenParams(actionHandler)
        AiPanelHelper.openPanel(parseOpenParams, getCardData())
        getCardData().isSelected = true
        activeBannerCard?.dismissBanner()
        return true
    }

    // Asks the observer for the number of cards in the list; 0 if it gives none.
    val dataListCount: Int
        get() {
            var size = 0
            if (actionHandler != null) {
                val params = HashMap<Any, Any>()
                // The count comes back through the params map under SequentialIds.firstId. A
                // missing or non-Int value leaves the size at 0.
                actionHandler.handleAction(16, null, params)
                val countObj = params.get(SequentialIds.firstId)
                val count = if (countObj is Int) countObj else null
                if (count != null) {
                    size = count
                }
            }
            return size
        }

    // The banner is only shown below the last card of the list.
    fun updateBannerVisibility() {
        // For example, with 5 cards the banner loads only at position 4. With a count of 0 the
        // last index is -1, so no position matches and any visible banner is hidden.
        if (getPosition() == dataListCount - 1 && activeBannerCard?.visibility != View.VISIBLE) {
            activeBannerCard?.loadBanner()
        } else if (getPosition() != dataListCount - 1 && activeBannerCard?.visibility == View.VISIBLE) {
            activeBannerCard?.visibility = View.GONE
        }
        // This check runs after the position check and can override it. The banner is hidden
        // whenever the active placeholder has not expired, or when a signed-in account's id passes
        // isActiveActId.
        if (!ASHomeUtil.isActivePlaceholderExpired() || (AccountManager.getInstance()
                .getAccount() != null && ASHomeUtil.isActiveActId(
                AccountManager.getInstance().getAccount()!!.id
            ))
        ) {
            activeBannerCard?.visibility = View.GONE
        }
    }
}
