/*
 * Builds a full-screen confirmation screen for a captured image: a black preview image sized
 * against the screen, a bottom panel stacking suggestions above a function list above a text
 * input, a bottom action layer, and a top bar with a crop button. A layout-change listener works
 * out the free area between the image and the confirm button, fits the input bar and voice control
 * into it, then reveals the panel and the top bar. Coroutines on one scope follow the view model:
 * most watch a single UI-state field and change visibility, images, lists or enablement, and one
 * clears the input on a ClearInput event. User actions go back through vModel.doAction. Keyboard
 * callbacks move the bottom panel through onImeStateChange using bottomOffset.
 */
package com.alrivik.feature.aichat

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bririlin.browser.R
import com.alrivik.base.system.DeviceInfo2
import com.alrivik.chat.input.imeani.ImeAnimationHelper
import com.alrivik.chat.window.ChatWindowState
import com.alrivik.feature.aichat.function.view.FunctionListView
import com.alrivik.feature.aichat.view.AIVoiceControlView
import com.alrivik.feature.aichat.view.ActionLayer
import com.alrivik.feature.aichat.view.SugQueryView
import com.alrivik.feature.aichat.view.TextInputBar
import com.alrivik.feature.aichat.view.TopBarLayer
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.feature.aichat.vmodel.ChatAction
import com.alrivik.feature.aichat.vmodel.ConfirmationEvent
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import util.DimenUtil
import util.ViewUtils
import kotlin.math.max

class AICaptureConfirmationExpView(
    context: Activity,
    windowState: ChatWindowState,
    lifecycleOwner: LifecycleOwner?,
    private val vModel: AIChatConfirmationVModel,
) : FrameLayout(context), ThemeAware {

    /**
     * All collectors launched in init run on this scope; it is the owner's lifecycle scope when an
     * owner is given, otherwise a MainScope.
     */
    private val scope: CoroutineScope = lifecycleOwner?.lifecycleScope ?: MainScope()
    private val topBar = TopBarLayer(context, R.drawable.ai_confirmation_page_crop_icon_exp)
    private val captureImage: ImageView = ImageView(context)
    internal val bottomLayout: ConstraintLayout = ConstraintLayout(context)
    /**
     * Suggestions whose text is null are ignored; the others are sent along with their position.
     */
    private val sugQueryView: SugQueryView = SugQueryView(context, true) { position, item ->
        if (item.text != null) {
            vModel.doAction(ChatAction.SendSuggestion(item, position))
        }
    }
    private val functionListView: FunctionListView = FunctionListView(context, true) { position, item ->
        vModel.doAction(ChatAction.RunFunction(position, item))
    }
    internal val inputBar: TextInputBar = TextInputBar(context, lifecycleOwner, vModel, windowState, true)
    private val voiceControlView: AIVoiceControlView = AIVoiceControlView(context, lifecycleOwner, vModel)
    /**
     * The action layer's callback sends whatever text the input bar holds when it fires.
     */
    private val actionLayer: ActionLayer = ActionLayer(context, lifecycleOwner, vModel) {
        vModel.doAction(ChatAction.SendText(inputBar.text))
    }
    /**
     * Upward shift of bottomLayout while the keyboard is hidden; it starts at 200dp and is
     * recomputed on each vertical layout change, never below 80dp.
     */
    internal var bottomOffset = DimenUtil.dpToPx(200.0f)

    init {
        val themeId = com.alrivik.ui.resource.ResourceUtil.currentTheme

        captureImage.setBackgroundColor(Color.parseColor("#000000"))

        // During construction the view has not been laid out, so lp.height is replaced by
        // finalHeight below.
        val bitmapHeight = height
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, bitmapHeight)
        // Caps the preview at a 4:3 portrait ratio, e.g. a 1080px-wide screen gives 1440px.
        val maxHeight = (DeviceInfo2.ScreenUtilHelper.getScreenWidth() * (4 / 3f)).toInt()
        val bizContext = vModel.getBizContext()
        val previewRect = bizContext.positions
        // Uses the second entry of positions as the image's top offset, or 52dp when positions is
        // null.
        val top = previewRect?.let { it[1] } ?: ViewUtils.dpToPxInt(52)
        val iconHeight = com.alrivik.ui.resource.ResourceUtil.getDimension(R.dimen.dd64).toInt()
        val bottomMargin = ViewUtils.dpToPxInt(80)
        val bottomHeight = iconHeight + top + bottomMargin
        val screenHeight = DeviceInfo2.ScreenUtilHelper.getScreenHeight()
        val bottomLimit = screenHeight - bottomHeight
        // Keeps the image clear of the reserved bottom space, e.g. screen 2400 and bottomHeight
        // 500 give a limit of 1900, so the 1440 cap stands; on an 1800 screen the limit of 1300
        // wins.
        val finalHeight = if (maxHeight > bottomLimit) bottomLimit else maxHeight
        lp.topMargin = top
        lp.width = LayoutParams.MATCH_PARENT
        lp.height = finalHeight
        // Index 0 draws the image beneath every view added later.
        addView(captureImage, 0, lp)

        // The bitmap is only fetched when some source exists, and the result is written back into
        // bizContext.previewBitmap.
        if (bizContext.previewBitmap != null || bizContext.imagePath != null) {
            val bitmap = vModel.getPreviewBitmap()
            captureImage.scaleType = vModel.getUiState().value.previewImageScale
            captureImage.setImageBitmap(bitmap)
            bizContext.previewBitmap = bitmap
        }

        // Inside this listener, top and bottom are the lambda parameters, not the local top
        // computed above; the work runs only when the vertical bounds change.
        addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (top != oldTop || bottom != oldBottom) {
                val captureImageLoc = IntArray(2)
                captureImage.getLocationInWindow(captureImageLoc)
                val layoutLoc = IntArray(2)
                getLocationInWindow(layoutLoc)

                // Free area in this view's coordinates: from the image's bottom edge (height plus
                // top margin) down to the confirm button's top inside the action layer.
                val clipRect = Rect(
                    0,
                    captureImage.layoutParams.height + ((captureImage.layoutParams as? MarginLayoutParams)?.topMargin ?: 0),
                    width,
                    height - actionLayer.getConfirmBtnTopToActionLayerBottom()
                )

                bottomOffset = this.bottom - clipRect.bottom
                // E.g. bottom 2400 and clipRect.bottom 2300 give 100, raised to 80dp (240px at
                // density 3).
                bottomOffset = max(ViewUtils.dpToPxInt(80), bottomOffset)
                bottomLayout.translationY = -bottomOffset.toFloat()

                // The input bar lays itself out within clipRect and returns the height it uses,
                // which feeds the margin below.
                val inputBarHeight = inputBar.layoutWithBounds(clipRect)
                // The voice control is added only once; later layout changes just reattach it to
                // the input bar.
                if (voiceControlView.parent == null) {
                    addView(voiceControlView)
                }
                voiceControlView.attachToHost(inputBar)
                vModel.sendEvent(ConfirmationEvent.DismissEvent)

                // E.g. a clip height of 800, 16dp of 48px and an input bar of 150 give a bottom
                // margin of 602.
                val inputBottomMargin = clipRect.height() - ViewUtils.dpToPx(16.0f) - inputBarHeight
                (inputBar.layoutParams as? MarginLayoutParams)?.bottomMargin = inputBottomMargin
                // Setting the layout params again makes the view lay itself out with the changed
                // margin.
                inputBar.layoutParams = inputBar.layoutParams

                ViewUtils.setVisible(bottomLayout)
                val topOffset = captureImageLoc[1] - layoutLoc[1]
                // Places the top bar so its bottom edge meets the image's top, e.g. image at 156,
                // layout at 0 and bar height 120 give 36.
                topBar.translationY = (topOffset - topBar.measuredHeight).toFloat()
                topBar.visibility = VISIBLE
            }
        }

        val plp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The panel sits at the bottom and is lifted with translationY rather than margins.
        plp.gravity = Gravity.BOTTOM
        addView(bottomLayout, plp)

        val captureLp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        captureLp.leftMargin = ViewUtils.dpToPxInt(16)
        captureLp.rightMargin = ViewUtils.dpToPxInt(16)
        captureLp.bottomMargin = ViewUtils.dpToPxInt(0)
        sugQueryView.z = ViewUtils.dpToPx(18.0f).toFloat()
        bottomLayout.addView(sugQueryView, captureLp)
        sugQueryView.id = View.generateViewId()

        val functionListLp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        functionListLp.bottomMargin = ViewUtils.dpToPx(26.0f)
        bottomLayout.addView(functionListView, functionListLp)
        functionListView.id = View.generateViewId()

        val inputBarLp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        inputBarLp.leftMargin = ViewUtils.dpToPxInt(16)
        inputBarLp.rightMargin = ViewUtils.dpToPxInt(16)
        bottomLayout.addView(inputBar, inputBarLp)
        inputBar.id = View.generateViewId()
        inputBar.setFocusText(com.alrivik.ui.resource.ResourceUtil.getString(R.string.ai_chat_inputbar_edittext_hit))
        inputBar.setIdleText(com.alrivik.ui.resource.ResourceUtil.getString(R.string.ai_chat_capture_confirmation_text_hit_exp))

        // Chains the panel bottom-up: input bar on the parent bottom, function list on the input
        // bar, suggestions on the function list.
        val set = ConstraintSet()
        set.clone(bottomLayout)
        set.connect(inputBar.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(functionListView.id, ConstraintSet.BOTTOM, inputBar.id, ConstraintSet.TOP)
        set.connect(sugQueryView.id, ConstraintSet.BOTTOM, functionListView.id, ConstraintSet.TOP)
        set.applyTo(bottomLayout)
        // Kept invisible until the first vertical layout change shows it.
        ViewUtils.setInvisible(bottomLayout)

        val actionLayerLp = LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dpToPxInt(132))
        actionLayerLp.gravity = Gravity.BOTTOM
        // Added after bottomLayout, so it draws above the panel; the top bar is added last and
        // draws on top.
        addView(actionLayer, actionLayerLp)

        topBar.visibility = INVISIBLE
        addView(topBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // A tap that no child handles clears the input.
        setOnClickListener {
            inputBar.clearInput()
        }

        // Keyboard show and hide events are sent to onImeStateChange.
        ImeAnimationHelper(windowState, context, this).apply {
            start()
            setCallback { show, imeHeight -> onImeStateChange(show, imeHeight) }
        }

        // While the voice overlay shows, the panel, top bar and action layer are all gone.
        scope.launch {
            vModel.getUiState()
                .distinctUntilChanged { o, n -> o.showVoiceOverlay == n.showVoiceOverlay }
                .collect { state ->
                    if (state.showVoiceOverlay) {
                        ViewUtils.setGone(bottomLayout)
                        ViewUtils.setGone(topBar)
                        ViewUtils.setGone(actionLayer)
                    } else {
                        ViewUtils.setVisible(bottomLayout)
                        ViewUtils.setVisible(topBar)
                        ViewUtils.setVisible(actionLayer)
                    }
                }
        }
        // A non-null preCropBitmap replaces the preview; a null one leaves the current image.
        scope.launch(Dispatchers.Main) {
            vModel.getUiState()
                .distinctUntilChanged { o, n -> o.preCropBitmap == n.preCropBitmap }
                .collect { state ->
                    state.preCropBitmap?.let { bitmap ->
                        captureImage.scaleType = vModel.getUiState().value.previewImageScale
                        captureImage.setImageBitmap(bitmap)
                    }
                }
        }
        // An empty or missing group clears the list and sends no event.
        scope.launch {
            vModel.getUiState()
                .distinctUntilChanged { o, n -> o.functionGroup == n.functionGroup }
                .collect { state ->
                    val items = state.functionGroup?.items ?: emptyList()
                    functionListView.setItems(items)
                    if (items.isNotEmpty()) {
                        vModel.sendEvent(ConfirmationEvent.ResultEvent(items))
                    }
                }
        }
        // Only a non-empty suggestion list is bound; an empty or null one leaves the previous
        // binding in place.
        scope.launch {
            vModel.getUiState()
                .distinctUntilChanged { o, n -> o.sugConfig == n.sugConfig }
                .collect { state ->
                    val config = state.sugConfig
                    val list = config?.list
                    if (config != null && list != null && list.isNotEmpty()) {
                        sugQueryView.bindConfig(config)
                        vModel.sendEvent(ConfirmationEvent.ErrorEvent(list))
                    }
                }
        }
        scope.launch {
            vModel.getEvents().collect { event ->
                if (event is ConfirmationEvent.ClearInput) {
                    inputBar.clearInput()
                }
            }
        }
        // Voice input is off when input is locked or error text is non-empty, and on otherwise.
        scope.launch {
            vModel.getUiState()
                .distinctUntilChanged { o, n ->
                    o.inputLocked == n.inputLocked && o.errorText == n.errorText
                }
                .collect { state ->
                    when {
                        state.inputLocked -> voiceControlView.setEnable(false)
                        state.errorText?.isNotEmpty() == true -> voiceControlView.setEnable(false)
                        else -> voiceControlView.setEnable(true)
                    }
                }
        }

        // The crop payload is the image's bounds in this view, built from its margins and measured
        // size.
        topBar.crop.setOnClickListener {
            val clipRect = captureImage.layoutParams as MarginLayoutParams
            vModel.doAction(ChatAction.CropAction(payload = Rect(
                clipRect.leftMargin,
                clipRect.topMargin,
                captureImage.getMeasuredWidth() + clipRect.leftMargin,
                clipRect.topMargin + captureImage.getMeasuredHeight()
            )))
        }
        // Results of these two requests reach the view through the state collectors above.
        vModel.doAction(ChatAction.DecodeBitmap)
        vModel.doAction(ChatAction.RequestFunction)

        onThemeChanged()
    }

    // Lifts the bottom panel above the keyboard, or back to its resting offset when the keyboard hides.
    internal fun onImeStateChange(show: Boolean, imeHeight: Int) {
        // A show signal with a height of zero is handled like a hide.
        if (show && imeHeight > 0) {
            bottomLayout.translationY = -imeHeight.toFloat()
        } else {
            bottomLayout.translationY = -bottomOffset.toFloat()
        }
        bottomLayout.invalidate()
    }

    /**
     * Also called at the end of init, so the black background and input bar theme are set from the
     * start.
     */
    override fun onThemeChanged() {
        setBackgroundColor(Color.BLACK)
        inputBar.refreshTheme()
    }
}
