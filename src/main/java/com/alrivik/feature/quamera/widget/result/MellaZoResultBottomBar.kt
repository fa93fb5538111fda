/*
 * Runs the bottom bar of an image-generation result screen. It shows a row of function chips, the
 * current query text, an optional reference thumbnail, and two regenerate buttons. Chip popups,
 * the prompt picker and EventBus messages all edit one shared copy of the query params, held in
 * currentParams, and updateParams redraws the chips, text and thumbnail from it. Events and prompt
 * edits set three change flags, which the buttons report to ResultLogger until resetChangeState
 * clears them. The view registers for seven event keys in init and handles each of them in
 * onEvent.
 */
package com.alrivik.feature.quamera.widget.result

import aipicstate.MellaZoConfigHelper
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import weakref.CollectionUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bririlin.browser.R
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.feature.quamera.bean.MellaZoUrlQueryParams
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.quamera.dialog.MellaZoPanelViewModel
import com.alrivik.feature.quamera.dialog.MellaZoStatHelper
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.feature.quamera.tools.func.dpToPx
import com.alrivik.feature.quamera.tools.func.dpToPxF
import com.alrivik.feature.quamera.tools.func.toDisplayUrl
import com.alrivik.feature.searchpage.mellazo.AiFuncSelectPopup
import com.alrivik.feature.searchpage.mellazo.MellaZoFuncListFactory
import com.alrivik.feature.searchpage.mellazo.MellaZoFuncSelectPopup
import com.alrivik.feature.searchpage.mellazo.MellaZoStyleSelectPopup
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectConfig
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectUtils
import com.alrivik.feature.searchpage.mellazo.promptselect.QkEvoMellaZoPromptSelectView
import com.alrivik.feature.searchpage.cms.MellaZoFunListData
import com.alrivik.feature.searchpage.cms.CmsConfig
import com.alrivik.ui.resource.ResourceUtil
import appui.DisplayUtil
import app.event.EventBus
import app.event.EventListener
import featureswitch.FeatureSwitch
import imageedit.AiImageEditLauncher
import kotlin.reflect.KProperty
import app.search.observable.ObservableValue
import remoteconfig.RemoteConfig
import resultstat.ResultLogger

class MellaZoResultBottomBar(context: Context) : ConstraintLayout(context), EventListener {

    /**
     * Descriptor of the uploaded material. updateParams builds it from the material fields, and
     * the ref-image event replaces it or sets it to null. It is passed to the panel jump data and
     * to the image editor.
     */
    private var aiOssResponse: AIOssCallbackResponse? = null
    /**
     * Set only by the String form of "ai_pic_ref_image_update" and cleared by its null form. It is
     * handed to feedJumpDataForRefImage when the query text is tapped.
     */
    private var refImageUrl: String? = null

    /**
     * Every assignment to isChange is forwarded through afterChange to
     * MellaZoConfigHelper.setChangeState, so the shared state always matches this flag.
     */
    private var isChange: Boolean by object : ObservableValue<Boolean>(false) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean
        ) {
            MellaZoConfigHelper.setChangeState(newValue)
        }
    }

    /**
     * Both flags are set only by "ai_pic_update_func_item" and cleared by resetChangeState. The
     * button handlers send each one to the logger as "1" or "0".
     */
    private var sizeChanged: Boolean = false
    private var featuresChanged: Boolean = false
    /**
     * Passed unchanged as the last logging argument; nothing in this class assigns it.
     */
    var befPolishType: String? = null

    private var recyclerView: RecyclerView? = null
    var adapter: MellaZoResultAdapter2? = null
    private var queryTextView: AppCompatTextView? = null
    private var refImageView: AppCompatImageView? = null
    private var dividerView: View? = null
    private var shadowBgView: View? = null
    private var funcSelectPopup: AiFuncSelectPopup? = null
    /**
     * Null until the first updateParams call, so every handler that uses it does nothing before
     * then. After that it holds the copy made in updateParams, and popups, events and the prompt
     * picker write into that copy in place.
     */
    var currentParams: MellaZoUrlQueryParams? = null

    init {
        // Inflating with this as the root attaches the layout's children to this ConstraintLayout,
        // so rootView is this view itself.
        val rootView = View.inflate(context, R.layout.ai_pic2_result_bottom_bar, this)

        val scrollContainer = rootView.findViewById<HorizontalScrollView>(R.id.ai_pic_bottom_bar_scroller)
        val btnRegenerate = rootView.findViewById<LinearLayout>(R.id.ai_pic_regenerate_btn)
        val ivRegenerate = rootView.findViewById<AppCompatImageView>(R.id.ai_pic_regenerate_iv)
        val tvRegenerate = rootView.findViewById<AppCompatTextView>(R.id.ai_pic_regenerate_tv)

        recyclerView = rootView.findViewById(R.id.ai_pic_bottom_bar_recycler)

        val btnQuery = rootView.findViewById<LinearLayout>(R.id.ai_pic_bottom_bar_query_container)
        queryTextView = rootView.findViewById(R.id.ai_pic_bottom_bar_query_tv)

        val btnGenerate = rootView.findViewById<LinearLayout>(R.id.ai_pic_bottom_bar_generate_btn)
        val tvGenerate = rootView.findViewById<AppCompatTextView>(R.id.ai_pic_bottom_bar_generate_tv)

        dividerView = rootView.findViewById(R.id.ai_pic_bottom_bar_divider)
        refImageView = rootView.findViewById(R.id.ai_pic_bottom_bar_ref_iv)


        val queryCard = rootView.findViewById<RoundedFrameLayout>(R.id.ai_pic_bottom_bar_query_card)
        // The query card gets a 1dp border in the theme "Line" colour and 16dp corners.
        queryCard?.setBorder(true, 1.dpToPxF(), ColorResolver.getColor("Line"))
        queryCard?.setRadius(16.dpToPx())


        shadowBgView = rootView.findViewById(R.id.ai_pic_bottom_bar_shadow_bg)

        // The shadow image is tinted with a fixed semi-transparent grey ARGB colour.
        shadowBgView?.background = MellaZoIconUtil.loadTintedDrawable(
            "ai_pic_bottom_bar_shadow_bg.png",
            Color.parseColor("#B3B0B0B0")
        )

        btnRegenerate?.background = createRoundedDrawable(
            ColorResolver.getColor("OnPage_Bg_Grey2"), 8f
        )
        btnQuery?.background = ResourceUtil.buildBorderDrawable(
            ResourceUtil.getThemeColor("Text_Grey3", 1F),
            1,
            ResourceUtil.getThemeColor("OnPage_Bg_White1", 1F),
            ResourceUtil.getThemeColor("OnPage_Bg_White1", 1F),
            0
        )
        btnGenerate?.background = ResourceUtil.buildBorderDrawable(
            ResourceUtil.getThemeColor("Button_Blue", 1F), 1,
            ResourceUtil.getThemeColor("Button_Blue", 1F), ResourceUtil.getThemeColor("Button_Blue", 1F),
            DisplayUtil.dpToPx(28f)
        )
        tvRegenerate?.setTypeface(null, Typeface.BOLD)
        tvGenerate?.setTypeface(null, Typeface.BOLD)

        queryTextView?.setTextColor(ColorResolver.getColor("Text_Grey2"))
        tvGenerate?.setTextColor(Color.parseColor("#FFFFFF"))


        // canScrollHorizontally returns false, so the chip list never scrolls by itself.
        recyclerView?.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean = false
        }
        // Tells RecyclerView that changes to the adapter's content never change the list's own
        // size, so it can skip a relayout.
        recyclerView?.setHasFixedSize(true)
        recyclerView?.clipToPadding = false
        recyclerView?.isNestedScrollingEnabled = false
        adapter = MellaZoResultAdapter2()
        // The clicked chip view becomes the anchor for its popup. The third callback argument is
        // ignored, and the Boolean from onFuncItemClick is the lambda's result.
        adapter?.setOnFuncClickListener { view, data, _ ->
            onFuncItemClick(data, view)
        }
        recyclerView?.adapter = adapter
        recyclerView?.isNestedScrollingEnabled = false
        (recyclerView?.itemAnimator as DefaultItemAnimator?)?.apply {
            changeDuration = 0
            addDuration = 0
            moveDuration = 0
            removeDuration = 0
            supportsChangeAnimations = false
        }


        ivRegenerate?.setImageDrawable(MellaZoIconUtil.loadIconDrawable("ai_pic2_bottom_bar_re.png", "Icon_Black"))
        tvRegenerate?.text = "重新生成"
        tvRegenerate?.setTextColor(
            ColorResolver.getColor("Icon_Black")
        )
        dividerView?.setBackgroundColor(ColorResolver.getColor("OnPage_Bg_Grey2"))

        // The polish dialog is disabled only when the remote value is exactly "0"; the default "1"
        // passes false. The panel opens in LESS_MODE without half-round corners. Its jump data
        // comes from the current params plus the material response and the reference URL, and it
        // is null when no params are set yet.
        queryTextView?.setOnClickListener {
            currentParams?.paramExt?.setPolishDialogDisabled(
                RemoteConfig.getString("img_result_page_close_dialog_polish", "1") == "0"
            )
            currentParams?.stat_info = mapOf("fp_from" to "result_page")
            val mode = MellaZoPanelNavigateManger.MellaZoPanelMode.LESS_MODE
            mode.setHalfRound(false)
            MellaZoPanelNavigateManger.open(
                mode,
                currentParams?.feedJumpDataForRefImage(aiOssResponse, refImageUrl)
            )
        }
        // Does nothing until params exist. This view also listens for "ai_pic_regenerate", so its
        // own onEvent receives these params and runs updateParams with them. The logger gets false
        // as its first argument, and true for the other button.
        btnGenerate?.setOnClickListener {
            currentParams?.let { params ->
                EventBus.dispatch("ai_pic_regenerate", params)
                ResultLogger.logRegenerateClick(
                    false,
                    if (isChange) "1" else "0",
                    if (sizeChanged) "1" else "0",
                    if (featuresChanged) "1" else "0",
                    befPolishType
                )
            }
        }
        // Dispatches null, which the "ai_pic_regenerate" branch of onEvent ignores, so this bar's
        // params stay as they are. Unlike the generate button, it logs even when currentParams is
        // null.
        btnRegenerate?.setOnClickListener {
            EventBus.dispatch("ai_pic_regenerate", null)
            ResultLogger.logRegenerateClick(
                true,
                if (isChange) "1" else "0",
                if (sizeChanged) "1" else "0",
                if (featuresChanged) "1" else "0",
                befPolishType
            )
        }

        EventBus.registerAll(
            listOf(
                "ai_pic_update_func_item",
                "ai_pic_ref_image_update",
                "ai_pic_panel_update_func_list",
                "ai_pic_regenerate",
                "ai_pic_polish_success",
                "ai_pic_regenerate_update_bottom_bar",
                "ai_pic_panel_update_query"
            ), this
        )
    }

    /**
     * Branches on the chip id and returns true only when the scale chip is blocked by the
     * origin-size lock. Every other case returns false. funcSelectPopup keeps the last popup
     * created, so branches that create none, such as prompt, history or enhance, attach the
     * dismiss listener again to the previous popup, if there is one.
     */
    private fun onFuncItemClick(data: MellaZoFunListData?, view: View?): Boolean {
        when (data?.id) {
            "mellaZoPolish" -> {
                val list = CmsConfig.getInstance().polishList
                if (!CollectionUtils.isEmpty(list)) {
                    // A polish popup opens only for a non-empty list. After it is shown, it
                    // preselects the current polish id.
                    val popup = MellaZoFuncSelectPopup(AppContextHolder.getContext(), list!!)
                    funcSelectPopup = popup
                    popup.setOnSelectListener(PolishSelectListener(this))
                    if (view != null) {
                        popup.show(view, null)
                    }
                    if (view != null) {
                        currentParams?.polish?.let { popup.setSelectedId(it) }
                    }
                }
            }

            "mellaZoPrompt" -> {
                val query = currentParams?.q
                // A full-width comma is inserted only when the old query is non-empty, the prompts
                // are not blank, and the query's last character is not punctuation. For example,
                // "a cat" plus "sunset" gives "a cat，sunset", while "a cat。" plus "sunset" gives
                // "a cat。sunset". Blank prompts leave the query the same, which sets isChange to
                // false even if it was true before.
                QkEvoMellaZoPromptSelectView.show(true, AppContextHolder.getContext(), query) { prompts ->
                    // 原描述末尾不是标点时用逗号连接
                    val separator = if (!query.isNullOrEmpty() && prompts.isNotBlank()
                        && !PromptSelectUtils.isPunctuation(query.last().toString())
                    ) "，" else ""
                    val newQuery = query.orEmpty() + separator + prompts
                    currentParams?.q = newQuery
                    isChange = query.orEmpty() != newQuery
                    setText(currentParams?.q)
                }
            }

            "mellaZoClarity" -> {
                val list = CmsConfig.getInstance().clarityList
                if (!CollectionUtils.isEmpty(list)) {
                    // Unlike polish and scale, the clarity popup opens without preselecting a
                    // value.
                    val popup = MellaZoFuncSelectPopup(AppContextHolder.getContext(), list!!)
                    funcSelectPopup = popup
                    popup.setOnSelectListener(ClaritySelectListener(this))
                    if (view != null) {
                        popup.show(view, null)
                    }
                }
            }

            "mellaZoHistory" -> MellaZoPanelViewModel.openHistory(false)

            "mellaZoScale" -> {
                // 原图尺寸时不展示比例选择
                if (FeatureSwitch.isOriginSizeLocked() && currentParams?.size == "origin") {
                    // Returning here skips the popup, the size stat and the dismiss-listener setup
                    // below.
                    return true
                }
                val list = CmsConfig.getInstance().scaleList
                if (!CollectionUtils.isEmpty(list)) {
                    val popup = MellaZoFuncSelectPopup(AppContextHolder.getContext(), list!!)
                    funcSelectPopup = popup
                    popup.setOnSelectListener(ScaleSelectListener(this))
                    if (view != null) {
                        popup.show(view, null)
                    }
                    if (view != null) {
                        currentParams?.size?.let { popup.setSelectedId(it) }
                    }
                }
                // Logged whenever the scale chip is tapped and not blocked, even if the scale list
                // is empty.
                MellaZoStatHelper.clickStat(false, "ai_pic", "ai_image_size_btn_click", "size_btn")
            }

            "mellaZoStyle" -> showStylePopup()

            "mellaZoEnhance", "mellaZoExpand" -> {
                // Mode 1 opens expand and 2 opens enhance. aiOssResponse may be null when no
                // material has been set.
                AiImageEditLauncher.open(
                    true,
                    "create_searchbar",
                    aiOssResponse,
                    null,
                    if (data?.id == "mellaZoExpand") 1 else 2,
                    null,
                    null,
                    PromptSelectConfig.getExtraParams()
                )
            }

            else -> {}
        }
        // Whatever way the popup closes, the chip highlight in the adapter is cleared.
        funcSelectPopup?.setOnDismissListener {
            adapter?.clearSelection()
        }
        return false
    }

    /**
     * The popup is anchored to the whole chip row, not to the tapped chip. The style list is
     * checked for emptiness but not passed to the popup. The current features id is preselected.
     */
    private fun showStylePopup() {
        if (!CollectionUtils.isEmpty(CmsConfig.getInstance().styleList)) {
            val popup = MellaZoStyleSelectPopup(AppContextHolder.getContext())
            funcSelectPopup = popup
            popup.setOnSelectListener(StyleSelectListener(this))
            recyclerView?.let { popup.show(it, null) }
            currentParams?.features?.let { popup.setSelectedId(it) }
        }
    }

    /**
     * Takes the radius in dp and converts it to pixels with the display metrics, so the regenerate
     * button's 8f becomes 8dp.
     */
    private fun createRoundedDrawable(
        color: Int = Color.parseColor("#4CAF50"),
        radius: Float = 12f
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                radius,
                context.resources.displayMetrics
            )
        }
    }

    /**
     * Unlike createRoundedDrawable, this takes the stroke width and corner radius already in
     * pixels, and applies no dp conversion.
     */
    private fun createBorderDrawable(
        strokeWidth: Int = 1.dpToPx(),
        strokeColor: Int = ColorResolver.getColor("Line"),
        fillColor: Int = Color.TRANSPARENT,
        cornerRadius: Float = 24.dpToPxF()
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(fillColor)
            setStroke(strokeWidth, strokeColor)
            this.cornerRadius = cornerRadius
        }
    }

    /**
     * Treats queryTextView as a child of a LinearLayout. It sizes the text by weight and sets its
     * start margin to match the thumbnail: 16dp when the thumbnail is hidden and 9dp when it is
     * shown.
     */
    private fun updateRefImage(imageUrl: String?) {
        val container = queryTextView
        // Weight 1 with zero width lets the text fill whatever room is left, with an 11dp end
        // margin. These defaults are applied only when the view has no layout params yet.
        if (container?.layoutParams == null) {
            container?.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
                marginEnd = 11.dpToPx()
            }
        }

        // A null or blank URL hides the thumbnail and returns before Glide, so no load is started.
        if (imageUrl.isNullOrBlank()) {
            refImageView?.visibility = View.GONE
            container?.let {
                it.layoutParams = (it.layoutParams as LinearLayout.LayoutParams).apply {
                    marginStart = 16.dpToPx()
                }
            }
            return
        }

        refImageView?.visibility = View.VISIBLE
        container?.let {
            it.layoutParams = (it.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = 9.dpToPx()
            }
        }

        // Glide.with(this) ties the request to this view's lifecycle. The image is cached on disk,
        // center-cropped, then given 8dp rounded corners.
        refImageView?.let { imageView ->
            Glide.with(this)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(CenterCrop(), RoundedCorners(8.dpToPx()))
                .into(imageView)
        }
    }

    /**
     * Looks up the display data for size, polish, clarity and features in CmsConfig and builds the
     * chip list. It then drops the polish chip, so polish never appears as a chip here; the panel
     * event path drops it too. notifyDataSetChanged rebinds every chip.
     */
    fun refreshFuncList() {
        val sizeList = CmsConfig.getInstance().getScaleTextById(currentParams?.size)
        val polishList = CmsConfig.getInstance().getPolishTextById(currentParams?.polish)
        val clarityList = CmsConfig.getInstance().getClarityTextById(currentParams?.clarity)
        val funcFuncList = CmsConfig.getInstance().getFeatureIconById(currentParams?.features)
        val funcFuncIcon = CmsConfig.getInstance().getFeaturesByIds(currentParams?.features)

        val realList = MellaZoFuncListFactory.build(
            sizeList,
            polishList,
            clarityList,
            funcFuncList,
            funcFuncIcon
        ).filterNot { it.id == "mellaZoPolish" }

        adapter?.setItems(realList)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Writing isChange also pushes false to MellaZoConfigHelper through the delegate above.
     */
    fun resetChangeState() {
        isChange = false
        sizeChanged = false
        featuresChanged = false
    }

    /**
     * Stores a copy rather than the argument, so later writes from popups and events go to the
     * copy and not to the caller's object.
     */
    fun updateParams(h5Params: MellaZoUrlQueryParams) {
        currentParams = h5Params.copy()

        refreshFuncList()

        setText(h5Params.q)

        // A new material response is built only when materialId is set; otherwise the previous
        // aiOssResponse is kept. Each field is copied only when its source is non-null.
        if (h5Params.materialId != null) {
            aiOssResponse = AIOssCallbackResponse().apply {
                data = AIOssCallbackResponse.AIOssCallbackData().apply {
                    if (h5Params.materialUrl != null) {
                        material_cdn_url = h5Params.materialUrl!!
                    }
                    if (h5Params.materialId != null) {
                        ws_gid = h5Params.materialId
                    }
                    if (h5Params.fileName != null) {
                        file_name = h5Params.fileName!!
                    }
                    if (h5Params.fileFrom != null) {
                        file_type = h5Params.fileFrom!!
                    }
                }
            }
        }
        // The thumbnail source is picked in this order: cloud-drive thumbnail, then fileUrl, then
        // materialUrl through toDisplayUrl. When all three are null the thumbnail is hidden.
        val imageUrl = h5Params.clouddrive_thumbnail ?: h5Params.fileUrl ?: (h5Params.materialUrl?.let {
            it.toDisplayUrl()
        })
        updateRefImage(imageUrl)
    }

    /**
     * Called by EventBus for the seven keys registered in init.
     */
    override fun onEvent(key: String, value: Any?) {
        when (key) {
            "ai_pic_update_func_item" -> {
                // A list needs at least three entries: index 0 is the size id, index 2 the
                // features id, and index 1 is ignored. For example, size "1:1" against a stored
                // "16:9" with the same features gives sizeChanged true and isChange true. The
                // chips are not rebuilt here.
                if (value is List<*>) {
                    if (value.size >= 3) {
                        sizeChanged = value?.get(0) != currentParams?.size
                        featuresChanged = value?.get(2) != currentParams?.features
                        isChange =
                            !(sizeChanged == false && featuresChanged == false)
                        currentParams?.size = value?.get(0) as String?
                        currentParams?.features = value?.get(2) as String?
                    }
                }
            }

            "ai_pic_ref_image_update" -> {
                // A plain URL becomes both refImageUrl and fileUrl and is shown at once; the
                // material response stays as it was.
                if (value is String) {
                    refImageUrl = value
                    currentParams?.fileUrl = value
                    updateRefImage(value)
                } else if (value == null || value is AIOssCallbackResponse) {

                    // The stored material URL prefers the CDN URL over material_url, and so does
                    // the thumbnail, which passes the CDN URL through toDisplayUrl. A null value
                    // clears materialUrl, materialId and aiOssResponse, and hides the thumbnail.
                    value as AIOssCallbackResponse?

                    currentParams?.materialUrl =
                        value?.data?.material_cdn_url ?: value?.data?.material_url

                    currentParams?.materialId = value?.data?.ws_gid

                    this.aiOssResponse = value
                    val imageUrl = value?.data?.material_cdn_url?.let {
                        it.toDisplayUrl()
                    } ?: value?.data?.material_url
                    updateRefImage(imageUrl)
                }

                // A null value also clears the reference URL, resets the size to the CMS default
                // and rebuilds the chips. fileUrl is left unchanged.
                if (value == null) {

                    refImageUrl = null

                    currentParams?.size = CmsConfig.getInstance().defaultSizeId

                    refreshFuncList()
                }
            }

            "ai_pic_panel_update_func_list" -> {
                // Replaces the chips directly with the sent list, casting each element and
                // removing the polish chip.
                if (value is List<*>) {
                    adapter?.setItems(
                        value.map { it as MellaZoFunListData }
                            .filterNot { it.id == "mellaZoPolish" }
                    )
                    adapter?.notifyDataSetChanged()
                }
            }

            "ai_pic_panel_update_query" -> {
                // Both branches do the same work on the main thread. isChange is true when the
                // value differs from the stored query. Because null never equals a String, null
                // sets it to true even against an empty stored query. Null is stored as "" and
                // shows the hint text.
                if (value != null && value is String) {
                    SuspendHelper.runInMain {
                        isChange = !(currentParams?.q == value)
                        currentParams?.q = value ?: ""
                        setText(value)
                    }
                } else if (value == null) {
                    SuspendHelper.runInMain {
                        isChange = !(currentParams?.q == value)
                        currentParams?.q = value ?: ""
                        setText(value)
                    }
                }
            }

            "ai_pic_regenerate" -> {
                // Params, such as those sent by the generate button, go through updateParams; the
                // null from the regenerate button is ignored.
                if (value != null && value is MellaZoUrlQueryParams) {
                    updateParams(value)
                }
            }

            "ai_pic_polish_success" -> {
                // Only q is taken from the event's params. The deep-think and polish flags are
                // cleared, and then the bar's own params are copied and reapplied, which refreshes
                // the chips, text and thumbnail.
                if (value != null && value is MellaZoUrlQueryParams) {
                    currentParams?.needDeepThink = false
                    currentParams?.needPolish = false
                    currentParams?.q = value?.q
                    currentParams?.copy()?.let {
                        updateParams(it)
                    }
                }
            }

            "ai_pic_regenerate_update_bottom_bar" -> {
                // Handled exactly like "ai_pic_regenerate" with params.
                if (value != null && value is MellaZoUrlQueryParams) {
                    updateParams(value)
                }
            }

        }
    }

    /**
     * A null or empty text shows a fixed hint string instead. Only the label changes;
     * currentParams is left as it is.
     */
    fun setText(text: String?) {
        queryTextView?.run {
            if (text.isNullOrEmpty()) {
                this.text = "描述你所需要的图片"
            } else {
                this.text = text
            }
        }
    }
}
