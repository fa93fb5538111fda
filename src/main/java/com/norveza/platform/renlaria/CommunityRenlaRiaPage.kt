/*
 * Builds a cover-setting page as a custom RelativeLayout with three parts: a preview card, a
 * horizontal strip of cover templates, and a slot for a user-supplied image, plus an action-bar
 * button that submits the chosen cover. bindParams stores the open parameters and an optional
 * earlier RenlaRiaData snapshot, then gets the raw template text from cache or from an
 * OperationRegistry workflow. setSnapshotData parses that text and restores the earlier choice.
 * Picking a template counts its images and keeps the done button disabled until all of them load;
 * picking the custom image clears the template choice. Submitting either renders the template
 * off-screen into a PNG or compresses the custom bitmap, uploads it through CoverStyle, and
 * reports to UiCallback.
 */
package com.norveza.platform.renlaria

import app.operation.Action2
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.service.api.AdService
import app.service.api.EventService
import com.bririlin.browser.R
import com.norveza.platform.renlaria.data.CoverTempBook
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.FeatureSwitch
import com.norveza.platform.operation.core.Request
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ListWidget
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem
import com.norveza.platform.widgets.actionbar.NovelActionBar
import com.norveza.platform.widgets.dialog.PlatformDialog
import app.cover.RenlaRiaData
import app.cover.CoverTemplate
import guard.SubmitLock
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic
import app.renlaria.RenlaRiaLauncher
import operation2.OperationRegistry
import locator.ServiceLocator
import coverstyle.CoverStyle
import b60.SkinAware
import file.upload.FileUploadResult

class CommunityRenlaRiaPage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * Events this page raises toward its host. onSubmitStart fires before any upload work starts.
     * onCoverMissing fires when no template is valid and there is no usable custom bitmap.
     * onRenderFailed fires from the companion render path. onExit receives the snapshot built by
     * getCoverSnapShot.
     */
    interface UiCallback {
        fun onSubmitStart()
        fun onCoverMissing()
        fun onTemplateResult(template: CoverTemplate?, result: FileUploadResult)
        fun onRenderFailed()
        fun onExit(renlaRiaData: RenlaRiaData?)
    }

    var uiCallback: UiCallback? = null

    private var doneTextView: AppCompatTextView? = null
    internal var addCoverItemView: AddCoverItemView? = null
    internal var coverCardPreviewerView: CoverCardPreviewerView? = null
    private var bottomPreviewLayout: LinearLayout? = null
    internal var customItemView: ImageView? = null
    internal var customItemText: TextView? = null
    internal var customItemViewBg: View? = null
    internal var customItemViewWithClose: RelativeLayout? = null
    internal var bottomCoverPreviewList: ListWidget<CoverTemplate>? = null

    /**
     * Index into bottomCoverTemplateList of the chosen template, or -1 for none. It starts at 0,
     * so the first parsed template is chosen automatically unless the snapshot restores something
     * else.
     */
    private var selectedIndex: Int = 0
    /**
     * User-supplied cover image, or the bitmap restored from a snapshot. The custom submit path
     * uploads it, and it is written back into snapshots.
     */
    internal var customBitmap: Bitmap? = null
    /**
     * Set to true when a bottom template is clicked. The shown code never resets it.
     */
    internal var hasSelectedCover = false
    /**
     * URL of an already uploaded cover restored from the snapshot. It is cleared when a template
     * is clicked, so the next snapshot no longer carries it.
     */
    internal var remoteCoverUrl: String? = null
    internal var renlaRiaOpenParams: CommunityRenlaRiaApi.RenlaRiaOpenParams? = null
    /**
     * Earlier state passed to bindParams. setSnapshotData reads it to decide which cover to
     * restore.
     */
    private var coverSnapShot: RenlaRiaData? = null
    internal var bottomCoverTemplateList: List<CoverTemplate>? = null

    private val uploadRepo = CoverStyle()
    private val submitGuard = SubmitLock()
    /**
     * True while a template preview is waiting for its images. Image callbacks that arrive after a
     * failure, or after showCustomCover resets it, are ignored.
     */
    private val loadingFlag = AtomicBoolean(false)

    private var completeState: Int = 0 // -1: nothing changed, -2: selected template unusable
    /**
     * Tracks the look of the done button, not whether it can be clicked. clickCompleteButton reads
     * it to refuse submission and show the toast that matches completeState.
     */
    private var doneEnabled: Boolean = true

    init {
        LayoutInflater.from(context).inflate(R.layout.page_community_publish_cover_maker, this)
        val actionBar = findViewById<NovelActionBar>(R.id.actionBar)
        actionBar.setTitle("设置封面")
        actionBar.centerTitle()
        actionBar.setLeftBackArrowVisibility(View.VISIBLE)
        actionBar.setLeftBackImageView(
            actionBar.context.resources.getDrawable(R.drawable.icon_actionbar_back)
        )
        // Back navigation is handled by CoverBackClickListener, which is given this page.
        actionBar.setLeftBackOnClickListener(CoverBackClickListener(this))
        val completeButton = LinearLayout(actionBar.context)
        completeButton.gravity = Gravity.CENTER
        doneTextView = AppCompatTextView(actionBar.context)
        // The label depends on the publish feature switch; setDoneButtonState uses the same switch
        // to pick the corner radius.
        doneTextView?.text = if (FeatureSwitch.isPublishEnabled()) "发表" else "完成"
        doneTextView?.gravity = Gravity.CENTER
        completeButton.addView(
            doneTextView,
            LinearLayout.LayoutParams(
                DensityUtils.dip2px(actionBar.context, 60f),
                DensityUtils.dip2px(actionBar.context, 28f)
            )
        )
        // The done button is an action-bar menu item with id 1. Its clicks reach
        // CompleteButtonListener rather than a listener on the view itself.
        val completeItem = ActionBarMenuItem(actionBar.context, 1, completeButton)
        completeItem.setWidth(DensityUtils.dip2px(actionBar.context, 60f))
        completeItem.setHeight(DensityUtils.dip2px(actionBar.context, 42f))
        actionBar.addMenuItem(completeItem)
        actionBar.setOnMenuItemClickListener(CompleteButtonListener(this))
        // Gives the button its initial colours. bindParams later calls setDoneButtonState, which
        // replaces them with the enabled or disabled style.
        applyDoneTextStyle()

        addCoverItemView = findViewById(R.id.add_cover_item_view)
        coverCardPreviewerView = findViewById(R.id.cover_card_previewer_view)
        bottomPreviewLayout = findViewById(R.id.bottom_cover_preview)
        customItemView = findViewById(R.id.custom_cover_item_view_image)
        customItemText = findViewById(R.id.custom_cover_item_view_text)
        customItemViewBg = findViewById(R.id.cover_previewer_custom_view_bg)
        customItemViewWithClose = findViewById(R.id.custom_cover_item_view)
        findViewById<ImageView>(R.id.custom_cover_item_view_close).setOnClickListener(
            CustomCoverCloseListener(this)
        )

        bottomCoverPreviewList = findViewById(R.id.bottom_cover_preview_list)
        // The template strip scrolls horizontally. Each item creator produced by the factory is a
        // new BottomItemViewHolder, so click and exposure handling runs inside this page.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        bottomCoverPreviewList?.addSpacing(0, 12, true)
        bottomCoverPreviewList?.layoutManager = layoutManager
        bottomCoverPreviewList?.setItemViewCreator(object : ListWidget.ItemCreatorFactory<CoverTemplate> {
            override fun createItemCreator(): ListWidget.ItemCreator<CoverTemplate> = BottomItemViewHolder()
        })
        bottomCoverPreviewList?.setItemExposeEnabled(true)

        // With publishing enabled, the preview card stretches to full width with a 3:4 ratio. Its
        // height of 0 lets ConstraintLayout derive the height from the ratio, and a vertical bias
        // of 0 pins the card to the top under a 24dp margin.
        if (FeatureSwitch.isPublishEnabled()) {
            findViewById<View>(R.id.shadow).visibility = View.VISIBLE
            (coverCardPreviewerView?.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                params.height = 0
                params.dimensionRatio = "3:4"
                params.verticalBias = 0f
                params.leftMargin = DpUtils.dpToPx(36f)
                params.rightMargin = DpUtils.dpToPx(36f)
                params.topMargin = DpUtils.dpToPx(24f)
            }
        }

        // Outline providers round the corners of the preview card and of the custom thumbnail;
        // clipToOutline makes the content follow those outlines.
        coverCardPreviewerView?.clipToOutline = true
        coverCardPreviewerView?.outlineProvider = CardOutlineProvider(context)
        customItemView?.clipToOutline = true
        customItemView?.outlineProvider = ImageOutlineProvider(context)

        addCoverItemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The click is handled only when ClickUtils.isFastClick returns true.
                if (ClickUtils.isFastClick()) {
                    renlaRiaOpenParams?.let { params ->
                        val pageName = params.page
                        if (pageName != null) {
                            val data = HashMap<String, String>()
                            val names = params.bookNames
                            // rec_book_type is "全版权" only when there is at least one book name and
                            // the name count equals the books count. For example, 3 names with 3
                            // books gives "全版权", while 3 names with 2 books, or no names at all,
                            // gives "其他".
                            val count = if (names == null) 0 else names.size
                            data["rec_book_cnt"] = count.toString()
                            val books = params.books
                            if (count == 0 || books == null || count != books.size) {
                                data["rec_book_type"] = "其他"
                            } else {
                                data["rec_book_type"] = "全版权"
                            }
                            val eventService = ServiceLocator.get(EventService::class.java)
                            eventService.trackClick(
                                pageName,
                                pageName,
                                pageName + "_cover_upload_cover_clk",
                                data
                            )
                        }
                    }
                    // Opens the picker for a custom image even when renlaRiaOpenParams is null.
                    // Its result comes back through RenlaRiaPageListener.
                    RenlaRiaLauncher.opener.open(
                        context,
                        renlaRiaOpenParams,
                        RenlaRiaPageListener(this@CommunityRenlaRiaPage)
                    )
                }
            }
        })

        // Tapping the custom thumbnail makes the custom image the active cover again.
        customItemViewWithClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtils.isFastClick()) {
                    showCustomCover()
                }
            }
        })

        applyBackgrounds()
    }

    /**
     * Switches the page to the custom image: it shows the bitmap in the card and the thumbnail,
     * highlights the custom slot, hides the add button and drops any template selection.
     */
    private fun showCustomCover() {
        customBitmap?.let {
            coverCardPreviewerView?.showBitmap(it)
            customItemView?.setImageBitmap(it)
        }
        customItemViewBg?.visibility = View.VISIBLE
        customItemText?.setTextColor(context.resources.getColor(R.color.CO10))
        customItemViewWithClose?.visibility = View.VISIBLE
        addCoverItemView?.visibility = View.GONE
        clearSelection()
        // The button is re-enabled only if it was disabled because a template was still loading or
        // failed (-2). Clearing loadingFlag makes that template's late image callbacks do nothing.
        // A disabled "no changes" state (-1) is left as it is.
        if (!doneEnabled && completeState == -2) {
            loadingFlag.set(false)
            setDoneButtonState(true)
        }
        // Redraws the strip so the template that was just deselected loses its highlight.
        if (bottomCoverTemplateList != null) {
            bottomCoverPreviewList?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Submits the current cover. A valid template selection wins; otherwise the custom bitmap is
     * used. Nothing is uploaded while the submit lock is held or while the button is disabled.
     */
    fun clickCompleteButton() {
        if (submitGuard.isLocked()) {
            return
        }
        if (!doneEnabled) {
            if (completeState == -1) {
                ServiceLocator.getService(AdService::class.java).showToast("没有修改")
            } else if (completeState == -2) {
                ServiceLocator.getService(AdService::class.java).showToast("该模版暂时不可用，请更换其他模版")
            }
            return
        }
        uiCallback?.onSubmitStart()
        // Template path: the tracker gets "1" with the template name and index. The template is
        // rendered and uploaded by uploadSystemCover with error toasts on, and results go through
        // UiCallbackForwarder.
        if (isSelectedTemplateValid()) {
            if (selectedIndex >= 0 && selectedIndex < (bottomCoverTemplateList?.size ?: 0)) {
                val template = bottomCoverTemplateList?.get(selectedIndex)!!
                CoverCompleteTracker.trackCompleteClick(renlaRiaOpenParams, "1", template.name, selectedIndex)
                uploadSystemCover(context, template, uploadRepo, true, UiCallbackForwarder(this))
            }
        } else {
            // Custom path: only a bitmap that exists and has not been recycled is uploaded. The
            // tracker gets "2" with an empty name and index -1.
            val bitmap = customBitmap
            if (bitmap != null && !bitmap.isRecycled) {
                val uploadBitmap = customBitmap
                if (uploadBitmap != null && !uploadBitmap.isRecycled) {
                    CoverCompleteTracker.trackCompleteClick(renlaRiaOpenParams, "2", "", -1)
                    val bos = ByteArrayOutputStream()
                    // PNG is lossless, so the quality value of 100 is ignored by Bitmap.compress.
                    // The encoded bytes are uploaded together with the bitmap's pixel size.
                    uploadBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    val data = bos.toByteArray()
                    try {
                        bos.close()
                    } catch (e: Exception) {
                    }
                    val width = customBitmap?.width ?: 0
                    val height = customBitmap?.height ?: 0
                    uploadRepo.upload(data, "png", width, height, CoverUploadCallback(this))
                } else if (!remoteCoverUrl.isNullOrEmpty()) {
                    uiCallback?.onCoverMissing()
                }
            } else {
                // With no usable custom bitmap, the host is told the cover is missing; a remote
                // URL by itself does not count as a cover to submit.
                uiCallback?.onCoverMissing()
            }
        }
    }

    fun onBackPressed() {
        // The host gets the current state so the page can be reopened later with the same choice.
        uiCallback?.onExit(getCoverSnapShot())
    }

    /**
     * Records the reason code only when disabling. Enabling keeps the last code, which is harmless
     * because clickCompleteButton reads completeState only while the button is disabled.
     */
    private fun setDoneButtonState(enabled: Boolean, state: Int) {
        if (!enabled) {
            completeState = state
        }
        setDoneButtonState(enabled)
    }

    /**
     * The visible flag of a template serves as its selected mark. The selection is valid only when
     * selectedIndex is in range and that template is marked. It returns false for a null or empty
     * list, and for -1.
     */
    private fun isSelectedTemplateValid(): Boolean {
        val list = bottomCoverTemplateList
        if (list != null && list.isNotEmpty()) {
            val size = list.size
            if (selectedIndex >= 0 && size > selectedIndex) {
                val template = bottomCoverTemplateList?.get(selectedIndex)
                return template != null && template.visible
            }
        }
        return false
    }

    /**
     * Unmarks the selected template and sets the index to -1. It does not redraw the strip;
     * callers notify the adapter themselves.
     */
    fun clearSelection() {
        if (selectedIndex >= 0 && selectedIndex < (bottomCoverTemplateList?.size ?: 0)) {
            bottomCoverTemplateList?.get(selectedIndex)?.visible = false
        }
        selectedIndex = -1
    }

    /**
     * This requires renlaRiaOpenParams to be set already, because the non-null assertion throws
     * otherwise. bindParams assigns it before calling here.
     */
    fun setSnapshotData(raw: String) {
        // Parsing replaces the whole template list, so any earlier marks are lost and are set
        // again below.
        bottomCoverTemplateList = CoverTemplate.parseTemplates(raw, renlaRiaOpenParams!!)
        if (!bottomCoverTemplateList.isNullOrEmpty()) {
            bottomCoverTemplateList?.let {
                // On a fresh open (no remote URL in the snapshot, selectedIndex still 0) the first
                // template is marked and its images start loading at once.
                if (coverSnapShot?.getRemoteCoverUrl().isNullOrEmpty() && selectedIndex >= 0 && selectedIndex < it.size) {
                    it[selectedIndex].visible = true
                    prepareTemplateCover(it[selectedIndex])
                }
            }
            bottomCoverPreviewList?.setData(bottomCoverTemplateList!!)
        }

        // The snapshot is restored in this order: a remote cover URL first, then a custom bitmap,
        // then a template matched by name. The first one found ends the restore.
        coverSnapShot?.let { snapshot ->
            val remote = snapshot.getRemoteCoverUrl()
            if (!remote.isNullOrEmpty()) {
                // An already uploaded cover is shown from its URL, and any automatic template
                // selection is undone, so the next submission falls back to the custom path.
                remoteCoverUrl = remote
                coverCardPreviewerView?.showRemoteImage(remote)
                if (selectedIndex >= 0 && selectedIndex < (bottomCoverTemplateList?.size ?: 0)) {
                    bottomCoverTemplateList!![selectedIndex].visible = false
                    bottomCoverPreviewList?.setData(bottomCoverTemplateList!!)
                    bottomCoverPreviewList?.adapter?.notifyDataSetChanged()
                }
                selectedIndex = -1
                return
            }

            val custom = snapshot.getCustomBitmap()
            // The assignment also clears any earlier customBitmap when the snapshot holds none.
            customBitmap = custom
            if (custom != null) {
                showCustomCover()
                return
            }

            // Restore the template that was selected when the snapshot was taken
            val selectedTemplate = snapshot.getSelectedTemplate()
            var index = 0
            if (selectedTemplate != null && !bottomCoverTemplateList.isNullOrEmpty()) {
                for (tpl in bottomCoverTemplateList!!) {
                    // Templates are matched by name, and the first match wins. The old mark is
                    // moved to the matched index and the strip is refreshed; SnapshotDataRunnable
                    // is then posted so it runs after the list has handled the new data.
                    if (tpl.name == selectedTemplate.name) {
                        if (index >= 0 && index < (bottomCoverTemplateList?.size ?: 0)) {
                            if (selectedIndex >= 0 && selectedIndex < (bottomCoverTemplateList?.size ?: 0)) {
                                bottomCoverTemplateList!![selectedIndex].visible = false
                            }
                            selectedIndex = index
                            bottomCoverTemplateList!![selectedIndex].visible = true
                            bottomCoverPreviewList?.setData(bottomCoverTemplateList!!)
                            bottomCoverPreviewList?.adapter?.notifyDataSetChanged()
                            bottomCoverPreviewList?.post(SnapshotDataRunnable(this))
                        }
                        break
                    }
                    index++
                }
            }

            val selectedBitmap: Bitmap? = coverSnapShot?.getSelectedBitmap()

            // A bitmap saved alongside a template is shown in the custom thumbnail and kept as
            // customBitmap, while the template stays selected. It is not highlighted as the active
            // cover.
            if (selectedBitmap != null) {
                customItemView?.setImageBitmap(selectedBitmap)
                customItemViewWithClose?.visibility = View.VISIBLE
                addCoverItemView?.visibility = View.GONE
                customBitmap = selectedBitmap
            }
        }
    }

    /**
     * Shows the template in the preview card and keeps the button disabled with reason -2 until
     * every image counted by the caller has loaded. For example, with imageCount 3 the button is
     * enabled on the third successful load.
     */
    fun renderTemplate(template: CoverTemplate, imageCount: AtomicInteger) {
        completeState = -2
        setDoneButtonState(false)
        loadingFlag.set(true)
        val loadedCount = AtomicInteger(0)
        coverCardPreviewerView?.showCoverData(template, object : ImageLoadListener {
            override fun onLoadSuccess() {
                if (loadingFlag.get()) {
                    loadedCount.incrementAndGet()
                    // setDoneButtonState(true, 0) enables the button; the 0 is not stored, because
                    // only a disable records a state.
                    if (loadedCount.get() == imageCount.get()) {
                        setDoneButtonState(true, 0)
                    }
                }
            }

            override fun onLoadFailed() {
                // Only the first failure is handled. Clearing loadingFlag here also stops later
                // successes of the same render from enabling the button, so reason -2 stays in
                // force.
                if (!loadingFlag.get()) {
                    return
                }
                loadingFlag.set(false)
                // Depending on the feature switch, the user gets either a non-cancelable
                // retry/cancel dialog or a toast asking for another template. Both branches log
                // the same failure-exposure event with the template name when the page name is
                // set.
                if (FeatureSwitch.isImageLoadErrorDialogEnabled()) {
                    val builder = PlatformDialog.Builder(SkinHelper.getSkinContext(context))
                    builder.setTitle("封面加载失败，请检查网络后重试")
                    builder.setRequestCode(2201)
                    builder.setPositiveButton("重试", ConfirmDialogListener(this@CommunityRenlaRiaPage, template, imageCount))
                    builder.setNegativeButton("取消", CancelDialogListener(this@CommunityRenlaRiaPage, template, imageCount))
                    val dialog = builder.build()
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()

                    val pageName = renlaRiaOpenParams?.page
                    val templateName = template.name
                    if (!pageName.isNullOrEmpty()) {
                        val data = HashMap<String, String>()
                        if (!templateName.isNullOrEmpty()) {
                            data["template_name"] = templateName
                        }
                        val eventService = ServiceLocator.get(EventService::class.java)
                        eventService.trackExposure(
                            pageName,
                            pageName,
                            pageName + "_cover_system_img_fail_wnd_expose",
                            data
                        )
                    }
                } else {
                    val adService = ServiceLocator.getService(AdService::class.java)
                    adService.showToast("该模版暂时不可用，请更换其他模版")
                    val pageName = renlaRiaOpenParams?.page
                    val templateName = template.name
                    if (!pageName.isNullOrEmpty()) {
                        val data = HashMap<String, String>()
                        if (!templateName.isNullOrEmpty()) {
                            data["template_name"] = templateName
                        }
                        val eventService = ServiceLocator.get(EventService::class.java)
                        eventService.trackExposure(
                            pageName,
                            pageName,
                            pageName + "_cover_system_img_fail_wnd_expose",
                            data
                        )
                    }
                }
            }
        })
    }

    /**
     * Initial style of the done label with 15dp corners. onSkinChanged reapplies it and then calls
     * setDoneButtonState, so the final look still matches the current state.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun applyDoneTextStyle() {
        doneTextView?.let {
            it.setTextColor(it.context.resources.getColor(R.color.CO9))
            it.background = SkinHelper.createRoundRectDrawable(
                it.context.resources.getColor(R.color.CO10),
                DensityUtils.dip2px(it.context, 15f),
                DensityUtils.dip2px(it.context, 15f),
                DensityUtils.dip2px(it.context, 15f),
                DensityUtils.dip2px(it.context, 15f)
            )
        }
    }

    /**
     * Changes only the look of the button and doneEnabled; clicks are still delivered and rejected
     * in clickCompleteButton. Corners are 8dp with publishing enabled and 15dp otherwise. The
     * disabled text uses CO3 at 35% alpha.
     */
    internal fun setDoneButtonState(enabled: Boolean) {
        doneEnabled = enabled
        if (enabled) {
            doneTextView?.setTextColor(context.resources.getColor(R.color.CO25))
            doneTextView?.background = SkinHelper.createRoundRectDrawable(
                context.resources.getColor(R.color.CO10),
                DensityUtils.dip2px(context, if (FeatureSwitch.isPublishEnabled()) 8f else 15f),
                DensityUtils.dip2px(context, if (FeatureSwitch.isPublishEnabled()) 8f else 15f),
                DensityUtils.dip2px(context, if (FeatureSwitch.isPublishEnabled()) 8f else 15f),
                DensityUtils.dip2px(context, if (FeatureSwitch.isPublishEnabled()) 8f else 15f)
            )
        } else {
            doneTextView?.setTextColor(
                SkinHelper.applyAlpha(context.resources.getColor(R.color.CO3), 0.35f)
            )
            doneTextView?.background = SkinHelper.createRoundRectDrawable(
                context.resources.getColor(R.color.CO9_1),
                DensityUtils.dip2px(context, if (FeatureSwitch.isPublishEnabled()) 8f else 15f),
                DensityUtils.dip2px(context, if (FeatureSwitch.isPublishEnabled()) 8f else 15f),
                DensityUtils.dip2px(context, if (FeatureSwitch.isPublishEnabled()) 8f else 15f),
                DensityUtils.dip2px(context, if (FeatureSwitch.isPublishEnabled()) 8f else 15f)
            )
        }
    }

    /**
     * Recolours the page for the current skin: the bottom panel gets two 12dp corners and two
     * square ones, the page gets CO8, and the custom slot highlight gets a 2dp stroked shape.
     */
    private fun applyBackgrounds() {
        bottomPreviewLayout?.setBackgroundDrawable(
            SkinHelper.createRoundRectDrawable(
                context.resources.getColor(R.color.CO9),
                DensityUtils.dip2px(context, 12f),
                DensityUtils.dip2px(context, 12f),
                0,
                0
            )
        )
        setBackgroundColor(context.resources.getColor(R.color.CO8))
        customItemViewBg?.background = SkinHelper.createStrokedDrawable(
            context.resources.getColor(R.color.CO10),
            DensityUtils.dip2px(context, 2f),
            context.resources.getColor(R.color.CO9),
            DensityUtils.dip2px(context, 9.5f).toFloat()
        )
    }

    /**
     * Counts the template's non-empty image sources: the background image plus each ImageElement
     * with a src. For example, a background image and two image elements, one with an empty src,
     * give 2.
     */
    fun prepareTemplateCover(template: CoverTemplate) {
        // Count the images the template has to load before it can be used
        val loadCount = AtomicInteger(0)
        if (!template.backgroundImage.isNullOrEmpty()) {
            loadCount.incrementAndGet()
        }
        template.children?.forEach { child ->
            if (child is CoverTemplate.ImageElement) {
                if (!child.src.isNullOrEmpty()) {
                    loadCount.incrementAndGet()
                }
            }
        }
        // A template with no images is usable at once, so the button is enabled without rendering
        // or changing completeState.
        if (loadCount.get() == 0) {
            setDoneButtonState(true)
        } else {
            renderTemplate(template, loadCount)
        }
    }

    /**
     * Must run before setSnapshotData, which asserts renlaRiaOpenParams is non-null. Both fields
     * are assigned before any template loading starts.
     */
    fun bindParams(builder: CommunityRenlaRiaApi.RenlaRiaOpenParams, data: RenlaRiaData?) {
        coverSnapShot = data
        renlaRiaOpenParams = builder
        // In edit mode with no changes, the button starts disabled with reason -1, so a click
        // shows the "no changes" toast instead of submitting.
        if (builder.isEditMode) {
            val params2 = renlaRiaOpenParams
            if (params2 != null && !params2.isEditChanged) {
                completeState = -1
                setDoneButtonState(false)
            } else {
                setDoneButtonState(true)
            }
        } else {
            setDoneButtonState(true)
        }

        renlaRiaOpenParams?.dataResourceName?.let { resourceName ->
            if (resourceName.isNotEmpty()) {
                val registry = OperationRegistry
                // Templates cached under the resource name are used right away, and the workflow
                // runs with no listener. Without a cache, CoverResultListener receives the
                // workflow result.
                val cached = registry.serializer.load(Action2<String>(resourceName)).first
                val request = Request(
                    CoverStringItem(resourceName),
                    false
                )
                // Use cached templates right away and refresh in the background
                if (cached != null && cached.isNotEmpty()) {
                    setSnapshotData(cached)
                    registry.createWorkFlow(request).async(null)
                } else {
                    registry.createWorkFlow(request).async(CoverResultListener(this@CommunityRenlaRiaPage))
                }
            }
        }

        // Adds the view supplied by the open parameters to the bottom of the preview card.
        coverCardPreviewerView?.addCardView(builder.cardBottomView)
    }

    /**
     * Builds a new RenlaRiaData from the open parameters and the current cover choice; despite the
     * nullable type it always returns an object. Books, names and tags are copied into new lists.
     */
    fun getCoverSnapShot(): RenlaRiaData? {
        val snapshot = RenlaRiaData()
        snapshot.setTitle(renlaRiaOpenParams?.title)
        snapshot.setDesc(renlaRiaOpenParams?.desc)
        renlaRiaOpenParams?.books?.let { books ->
            val list = ArrayList<CoverTempBook>()
            list.addAll(books)
            snapshot.setBooks(list)
        }
        renlaRiaOpenParams?.bookNames?.let { names ->
            val list = ArrayList<String>()
            list.addAll(names)
            snapshot.setBookNames(list)
        }
        renlaRiaOpenParams?.tags?.let { tags ->
            val list = ArrayList<String>()
            list.addAll(tags)
            snapshot.setTags(list)
        }
        // With a valid template, the template is saved, and any custom bitmap is saved as the
        // selected bitmap. Otherwise the custom bitmap, possibly null, is saved as the custom
        // cover. setSnapshotData reads these fields back in the same roles.
        if (isSelectedTemplateValid()) {
            snapshot.setSelectedTemplate(bottomCoverTemplateList?.get(selectedIndex))
            customBitmap?.let { snapshot.setSelectedBitmap(it) }
        } else {
            snapshot.setCustomBitmap(customBitmap)
        }
        snapshot.setRemoteCoverUrl(remoteCoverUrl)
        return snapshot
    }

    /**
     * Registration here is paired with removal in onDetachedFromWindow, so skin callbacks arrive
     * only while the page is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    /**
     * The order matters: setDoneButtonState runs last so the enabled or disabled style replaces
     * the default applied by applyDoneTextStyle.
     */
    override fun onSkinChanged() {
        applyDoneTextStyle()
        applyBackgrounds()
        setDoneButtonState(doneEnabled)
    }

    inner class BottomItemViewHolder : ListWidget.ItemCreator<CoverTemplate>() {
        /**
         * Holds the most recently created item view; bindItem writes the data into this view.
         */
        private var itemView: CoverPreviewerBottomItemView? = null

        override fun createView(context: Context): View {
            val view = CoverPreviewerBottomItemView(context)
            itemView = view
            return view
        }

        override fun bindItem(view: View, data: CoverTemplate, position: Int) {
            itemView?.setData(data)
        }

        override fun onItemClick(view: View, data: CoverTemplate, position: Int) {
            // Clicking the template that is already selected does nothing, so its images are not
            // reloaded.
            if (selectedIndex == position) return

            // Drops the custom-slot highlight, moves the selection mark to the clicked template,
            // and starts loading its images. Clearing remoteCoverUrl means a restored remote cover
            // no longer takes precedence.
            customItemViewBg?.visibility = View.GONE
            customItemText?.setTextColor(context.resources.getColor(R.color.CO1))

            clearSelection()
            selectedIndex = position
            data.visible = true
            bottomCoverPreviewList?.adapter?.notifyDataSetChanged()
            prepareTemplateCover(data)
            hasSelectedCover = true
            remoteCoverUrl = null

            val params = renlaRiaOpenParams
            val templateName = data.name
            params?.let { p ->
                p.page?.let { pageName ->
                    val map = LinkedHashMap<String, String?>()
                    map["template_name"] = templateName
                    map["index"] = position.toString()

                    val names = p.bookNames
                    val size = names?.size ?: 0
                    map["rec_book_cnt"] = size.toString()

                    val books = p.books
                    if (size != 0 && books != null && size == books.size) {
                        map["rec_book_type"] = "全版权"
                    } else {
                        map["rec_book_type"] = "其他"
                    }

                    val eventService = ServiceLocator.get(EventService::class.java)
                    // The event suffix depends on the publish switch. The book count and type
                    // fields follow the same rule as the add-cover click.
                    val suffix = if (FeatureSwitch.isPublishEnabled()) "template_picture_clk" else "clk"
                    eventService.trackClick(
                        pageName,
                        pageName,
                        pageName + "_cover_" + suffix,
                        map
                    )
                }
            }
        }

        /**
         * Logs an exposure event for each item the list reports, whatever the value of selected.
         * It uses the same fields as the click event.
         */
        override fun onItemSelected(view: View, data: CoverTemplate, selected: Boolean, position: Int) {
            val params = renlaRiaOpenParams
            val templateName = data.name
            params?.let { p ->
                p.page?.let { pageName ->
                    val map = LinkedHashMap<String, String?>()
                    map["template_name"] = templateName
                    map["index"] = position.toString()

                    val names = p.bookNames
                    val size = names?.size ?: 0
                    map["rec_book_cnt"] = size.toString()

                    val books = p.books
                    if (size != 0 && books != null && size == books.size) {
                        map["rec_book_type"] = "全版权"
                    } else {
                        map["rec_book_type"] = "其他"
                    }

                    val eventService = ServiceLocator.get(EventService::class.java)
                    eventService.trackExposure(
                        pageName,
                        pageName,
                        pageName + "_cover_template_picture_expose",
                        map
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Renders a template into a bitmap off-screen and uploads it, without using the on-page
         * preview, so it can be called with any context and upload repo. A missing or zero width
         * or height ends with a toast (when showErrorToast) and onRenderFailed.
         */
        @JvmStatic
        fun uploadSystemCover(
            context: Context,
            coverTemplateData: CoverTemplate,
            communityCoverUploadRepo: CoverStyle,
            showErrorToast: Boolean,
            callback: UiCallback?
        ) {
            // Preloading the cover before rendering is switched off
            val usePreload: Boolean? = false
            val width = coverTemplateData.width ?: 0
            val height = coverTemplateData.height ?: 0
            if (width == 0 || height == 0) {
                if (showErrorToast) {
                    val adService = ServiceLocator.getService(AdService::class.java)
                    adService.showToast("封面尺寸异常，请重试")
                }
                callback?.onRenderFailed()
                return
            }

            val previewerView = CoverPreviewerView(context, null)
            if (usePreload == true) {
                previewerView.preloadCover(
                    coverTemplateData,
                    width,
                    height,
                    SystemCoverUploadCallback(
                        previewerView,
                        coverTemplateData,
                        width,
                        height,
                        context,
                        communityCoverUploadRepo,
                        showErrorToast,
                        callback
                    )
                )
                return
            }

            // Counts images the same way as prepareTemplateCover. A template with no images is
            // drawn and uploaded at once.
            val imageCount = AtomicInteger(0)
            if (!coverTemplateData.backgroundImage.isNullOrEmpty()) {
                imageCount.incrementAndGet()
            }
            coverTemplateData.children?.forEach { child ->
                if (child is CoverTemplate.ImageElement && !child.src.isNullOrEmpty()) {
                    imageCount.incrementAndGet()
                }
            }
            if (imageCount.get() == 0) {
                renderCoverBitmap(
                    context,
                    coverTemplateData,
                    communityCoverUploadRepo,
                    showErrorToast,
                    callback,
                    previewerView,
                    width,
                    height
                )
                return
            }

            val loaded = AtomicBoolean(true)
            val renderedCount = AtomicInteger(0)
            // The render callback gets the shared counters together with every input needed to
            // draw and upload, so it can finish the work once the images come back from
            // renderCover.
            val renderCallback = CoverMakeCallback(
                loaded,
                renderedCount,
                imageCount,
                context,
                coverTemplateData,
                communityCoverUploadRepo,
                showErrorToast,
                callback,
                previewerView,
                width,
                height
            )
            previewerView.renderCover(coverTemplateData, renderCallback, width, height, false)
        }

        /**
         * Lays out the previewer at the template's size, draws it into a new ARGB_8888 bitmap, and
         * uploads it as PNG. Upload results go to CoverBitmapUploadCallback.
         */
        @JvmStatic
        fun renderCoverBitmap(
            context: Context,
            template: CoverTemplate,
            uploadRepo: CoverStyle,
            showErrorToast: Boolean,
            callback: UiCallback?,
            view: CoverPreviewerView,
            width: Int,
            height: Int
        ) {
            var bmp: Bitmap? = null
            if (width != 0 && height != 0) {
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(width, 0x40000000),
                    View.MeasureSpec.makeMeasureSpec(height, 0x40000000)
                )
                view.layout(0, 0, width, height)
                // Catching Throwable also covers OutOfMemoryError for large sizes. A failed
                // allocation leaves bmp null and takes the failure path below.
                bmp = try {
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                } catch (e: Throwable) {
                    null
                }
                if (bmp != null) {
                    val canvas = Canvas(bmp)
                    view.draw(canvas)
                }
            }
            // Without a bitmap nothing is uploaded; the user may get a toast and the callback gets
            // onRenderFailed.
            if (bmp == null) {
                if (showErrorToast) {
                    val adService = ServiceLocator.getService(AdService::class.java)
                    adService.showToast("封面生成异常，请重试")
                }
                callback?.onRenderFailed()
                return
            }

            val bos = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos)
            val data = bos.toByteArray()
            try {
                bos.close()
            } catch (e: Exception) {
            }
            uploadRepo.upload(
                data,
                "png",
                width,
                height,
                CoverBitmapUploadCallback(callback, template, showErrorToast)
            )
        }
    }
}
