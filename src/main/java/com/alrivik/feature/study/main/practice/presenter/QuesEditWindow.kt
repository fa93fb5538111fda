/*
 * Builds a full-screen, black camera-group window for editing a photographed question page. It
 * stacks a crop view with error, tip, toast and loading overlays, a retake/add-more/submit
 * toolbar, and two handwriting filter bars, and turns every user action into an ImageEditAction
 * sent to the view model. The view model drives the window the other way: its current page starts
 * per-page collectors for image path, request failure and rotation. Those collectors store the
 * decoded CropData and the normalized UI rotation in fields. The crop-scroll callback and the
 * initial-rect setup then read those fields to convert rects between display and bitmap pixel
 * space.
 */
package com.alrivik.feature.study.main.practice.presenter

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bririlin.browser.R
import com.alrivik.feature.study.cropview.CropImageView
import com.alrivik.feature.study.edit.EditPathUtil
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.edit.welsavio.CropView
import com.alrivik.feature.study.edit.welsavio.StudyWelsaVioView
import com.alrivik.feature.study.edit.welsavio.WelsaVioImageView
import com.alrivik.feature.study.edit.view.CameraLoadingView
import com.alrivik.feature.study.edit.view.CyleRioToastView
import com.alrivik.feature.study.main.practice.vmodel.QuesPageVModel
import com.alrivik.feature.study.main.practice.vmodel.QuestionVModel
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import editaction.ImageEditAction
import imageload.ImageLoadRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.camera.contract.PageInfo
import question.QuestionInfo
import unnamed.QuesEditWindowVModel
import util.DimenUtil

/**
 * Also implements PageInfo, so the window reports a fixed page name and spm string.
 */
class QuesEditWindow(
    private val context: Context,
    private val viewModel: QuesEditWindowVModel,
    lifeCycleOwner: LifecycleOwner
) : AbsWindow(context), PageInfo {

    private lateinit var contentView: View
    /**
     * Every collector in this window runs in this scope, so lifecycleScope cancels all of them
     * when the owner's lifecycle is destroyed.
     */
    private val lifecycleScope: LifecycleCoroutineScope = lifeCycleOwner.lifecycleScope
    /**
     * decodeBitmap casts this to DefaultBitmapLoader, so it must stay that concrete type.
     */
    private val bitmapLoader: WelsaVioImageView.BitmapLoader = WelsaVioImageView.DefaultBitmapLoader()

    private var imagePath: String? = null
    private var imageKey: String? = null
    /**
     * pageJob, questionJob, optionJob and statusJob belong to the current page and are all
     * cancelled together when a new page arrives.
     */
    private var pageJob: Job? = null
    private var questionJob: Job? = null
    private var optionJob: Job? = null
    private var statusJob: Job? = null

    /**
     * Null until the first decode finishes, and set to null again if a decode returns nothing;
     * changeRect and updateInitRect both do nothing while it is null.
     */
    private var cropData: WelsaVioImageView.CropData? = null
    /**
     * updateInitRect reads this; while it is null, no initial crop rect is applied and the image
     * tips stay hidden.
     */
    private var pendingRect: QuestionInfo? = null
    /**
     * UI rotation in degrees, normalized to [0, 360) by updateUIRotation; it starts at 0, which is
     * why only the top filter bar is visible at first.
     */
    private var rotation = 0f
    /**
     * Declared as CropView but always built as StudyWelsaVioView, and the code casts it to both
     * StudyWelsaVioView and CropImageView, so it must remain an instance that satisfies both
     * casts.
     */
    private val cropView: CropView
    private val errorTips: ErrorTipsView
    private val imageTipsLayer: RotatableImageTipsLayer<TextView>
    private val bottomToastLayer: RotatableBottomToastLayer<CyleRioToastView>
    private val retakeItem: ToolBarItem
    private val addMoreItem: ToolBarItem
    private val submitButton: TextView
    private val topFilterBar: FilterSelectBar
    private val bottomFilterBar: FilterSelectBar
    private val loadingView: CameraLoadingView
    /**
     * Both bind jobs are cancelled before bind launches new ones, so calling bind again does not
     * leave duplicate collectors for page changes or loading visibility.
     */
    private var modelBindJob: Job? = null
    private var windowBindJob: Job? = null

    init {
        setEnableSwipeGesture(false)
        statusBarParam.setBackgroundColor(Color.BLACK)
        statusBarParam.setTranslucent(true)
        statusBarParam.setDarkIcon(true)
        setWindowGroup("camera")
        // The vertical root stacks a 50dp top bar, the crop area (weight 1, taking all leftover
        // height) and the wrap-content bottom bar.
        val rootLayout = LinearLayout(context).apply {
            setBackgroundColor(Color.BLACK)
            orientation = LinearLayout.VERTICAL
        }
        val topBarLayout = FrameLayout(context)
        rootLayout.addView(
            topBarLayout,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50f))
        )
        val backImageView = ImageView(context).apply {
            setImageResource(R.drawable.camera_question_top_bar_back)
        }
        topBarLayout.addView(
            backImageView,
            FrameLayout.LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.dd24),
                context.resources.getDimensionPixelSize(R.dimen.dd24)
            ).apply {
                leftMargin = DimenUtil.dpToPx(20f)
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        backImageView.setOnClickListener {
            // Each navigation action carries a freshly generated task id, as Retake, AddMore and
            // Complete also do below.
            viewModel.sendAction(ImageEditAction.Back(PaperNodeTask.generateTaskId()))
        }
        cropView = StudyWelsaVioView(context)
        (cropView as CropImageView).setAnimationEnabled(false)
        (cropView as StudyWelsaVioView).setCropFrameCallback(object : CropView.CropFrameCallback {
            override fun onCropDown(x: Float, y: Float) {
            }

            override fun onCropUp() {
            }

            override fun onCropMove(x: Float, y: Float) {
            }

            // Only scrolling of the crop frame is handled: the crop rect is read back with the
            // current image rotation and passed to changeRect, which converts it to bitmap pixels
            // and reports it.
            override fun onCropScroll(left: Float, top: Float) {
                val clipRect = (cropView as StudyWelsaVioView).getCropRectAccordingToBimapCoordinate()
                val roatation = (cropView as StudyWelsaVioView).getImageRotation()
                changeRect(clipRect, roatation)
            }
        })
        val cropLayout = FrameLayout(context)
        rootLayout.addView(cropLayout, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { weight = 1f })

        cropLayout.addView(
            (cropView as StudyWelsaVioView).getView(),
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        // Centered over the image; clicking it hides it and asks the view model to retry the
        // request.
        errorTips = ErrorTipsView(context)
        cropLayout.addView(
            errorTips,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                .also {
                    it.gravity = Gravity.CENTER
                }
        )
        errorTips.setOnClickListener {
            onErrorTipsClick()
        }
        val tipsTextView = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 14f
            maxLines = 2
            gravity = Gravity.CENTER
            text = ResourceUtil.getString(R.string.QuesEditWindow_e4402431)
        }
        // Hidden until updateInitRect places a crop rect; it is also registered as the crop view's
        // image-maxi listener.
        imageTipsLayer = RotatableImageTipsLayer(context, tipsTextView, DimenUtil.dpToPx(20f))
        imageTipsLayer.visibility = View.INVISIBLE
        (cropView as StudyWelsaVioView).setImageMaxiListener(imageTipsLayer)
        cropLayout.addView(imageTipsLayer, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val toastView = CyleRioToastView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 14f
            maxLines = 2
            gravity = Gravity.CENTER
            val radius = DimenUtil.dpToPx(12f)
            setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0x88000001.toInt()))
            setPadding(
                DimenUtil.dpToPx(14f),
                DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(14f),
                DimenUtil.dpToPx(12f)
            )

        }
        // The toast inside this layer starts GONE; the layer itself is rotated together with the
        // UI in updateUIRotation.
        bottomToastLayer = RotatableBottomToastLayer(context, toastView, DimenUtil.dpToPx(20f))
        bottomToastLayer.toast.visibility = View.GONE
        cropLayout.addView(bottomToastLayer, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val toolBarLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(
                DimenUtil.dpToPx(20f),
                DimenUtil.dpToPx(44f),
                DimenUtil.dpToPx(20f),
                DimenUtil.dpToPx(44f)
            )
        }
        // Retake and add-more sit side by side in the left toolbar, 20dp apart, and rotate with
        // the UI but keep their position.
        retakeItem = ToolBarItem(context).apply {
            val text = ResourceUtil.getString(R.string.QuesEditWindow_24b1ba95)
            setContent(text, R.drawable.ques_edit_retake)
            toolBarLayout.addView(
                this,
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                    it.gravity = Gravity.CENTER_VERTICAL
                }
            )
            setOnClickListener {
                onRetakeClick()
            }
        }
        addMoreItem = ToolBarItem(context).apply {
            val text = ResourceUtil.getString(R.string.QuesEditWindow_a2440b5d)
            setContent(text, R.drawable.ques_edit_add_more)
            toolBarLayout.addView(
                this,
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                    it.gravity = Gravity.CENTER_VERTICAL
                    it.leftMargin = DimenUtil.dpToPx(20f)
                }
            )
            setOnClickListener {
                onAddMoreClick()
            }
        }

        val bottomLayout = FrameLayout(context)
        rootLayout.addView(
            bottomLayout,
            LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).also {
                it.bottomMargin = DimenUtil.dpToPx(20f)
                it.topMargin = DimenUtil.dpToPx(20f)
            }
        )
        bottomLayout.addView(
            toolBarLayout,
            FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )

        // Fixed 78x46dp button aligned right in the bottom bar; like the toolbar items it is
        // rotated in place and disabled through setEditable.
        submitButton = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            text = ResourceUtil.getString(R.string.QuesEditWindow_2fc7c2c2)
            val radius = DimenUtil.dpToPx(8f)
            setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0xFF0d53ff.toInt()))
        }
        bottomLayout.addView(
            submitButton,
            FrameLayout.LayoutParams(DimenUtil.dpToPx(78f), DimenUtil.dpToPx(46f))
                .also {
                    it.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    it.rightMargin = DimenUtil.dpToPx(20f)
                }
        )
        submitButton.setOnClickListener {
            onSubmitClick()
        }
        addLayer(rootLayout)

        val filterBarLayer = FrameLayout(context)
        // Both filter bars share this list; selecting the item whose value is
        // TYPE_REMOVE_HANDWRITE sends RemoveHandwrite(true), and any other item sends false.
        val filterData = arrayListOf(
            FilterSelectBar.Item(ResourceUtil.getString(R.string.QuesEditWindow_9eecccee), TYPE_REMOVE_HANDWRITE),
            FilterSelectBar.Item(ResourceUtil.getString(R.string.QuesEditWindow_c7da8d51), TYPE_ORIGIN)
        )
        // Shown at the top right while the UI rotation is 0 or 180; updateUIRotation swaps it for
        // bottomFilterBar at 90 and 270.
        topFilterBar = FilterSelectBar(context, filterData)
        topFilterBar.setListener(object : FilterSelectBar.Listener {
            override fun onItemSelected(item: FilterSelectBar.Item) {
                val isRemove = item.value == TYPE_REMOVE_HANDWRITE
                removeHandwrite(isRemove)
            }
        })
        filterBarLayer.addView(
            topFilterBar,
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                .also {
                    it.gravity = Gravity.RIGHT
                    it.topMargin = DimenUtil.dpToPx(10f)
                    it.rightMargin = DimenUtil.dpToPx(20f)
                }
        )
        addLayer(filterBarLayer, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // The copy used in landscape rotations lives inside the crop area, is rotated with the UI,
        // and starts hidden because rotation starts at 0.
        bottomFilterBar = FilterSelectBar(context, filterData)
        bottomFilterBar.setListener(object : FilterSelectBar.Listener {
            override fun onItemSelected(item: FilterSelectBar.Item) {
                val isRemove = item.value == TYPE_REMOVE_HANDWRITE
                removeHandwrite(isRemove)
            }
        })
        bottomFilterBar.visibility = View.GONE
        cropLayout.addView(
            bottomFilterBar,
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        val loadingLayer = FrameLayout(context)
        loadingView = CameraLoadingView(context, 2)
        loadingView.visibility = View.GONE
        // The loading view is set up with a transparent mask and visible text, and stays GONE
        // until the view model's loading visibility emits true.
        loadingView.setup()
        loadingView.setMaskColor(Color.TRANSPARENT)
        loadingView.setShowText(true)
        loadingLayer.addView(
            loadingView,
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        cropLayout.addView(
            loadingLayer,
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        // Binding comes last because the collectors touch loadingView, the filter bars and the
        // toolbar, which must already be assigned when the first values arrive.
        bind(viewModel)
    }

    private fun bind(model: QuesEditWindowVModel) {
        modelBindJob?.cancel()
        // This collector uses launch, not launchWhenStarted, so page changes are tracked even
        // while the lifecycle is below STARTED. A null page is skipped and the previous page's
        // collectors keep running.
        modelBindJob = lifecycleScope.launch {
            model.currentPage.collect { page ->
                onPageChange(page ?: return@collect)
            }
        }
        windowBindJob?.cancel()
        // Loading visibility follows the flow directly: false hides the loading view and true
        // shows it.
        windowBindJob = lifecycleScope.launchWhenStarted {
            model.loadingView.toastVisibility.collect {
                if (!it) {
                    loadingView.visibility = View.GONE
                    return@collect
                }
                loadingView.visibility = View.VISIBLE
            }
        }
        lifecycleScope.launchWhenStarted {
            model.loadingView.toastText.collect {
                loadingView.setLoadingText(it)
            }
        }
        // Disable and Enable map to setEditable(false) and setEditable(true), switching the
        // toolbar, submit button and both filter bars at once.
        lifecycleScope.launchWhenStarted {
            model.editViewVisibility.collect { visibility ->
                when (visibility) {
                    is QuesEditWindowVModel.EnableState.Disable -> {
                        setEditable(false)
                    }
                    is QuesEditWindowVModel.EnableState.Enable -> {
                        setEditable(true)
                    }
                }
            }
        }
    }

    // Maps the crop rect from view coordinates back into the original bitmap's pixel space.
    private fun changeRect(clipRect: Rect, roatation: Int) {
        // Without decoded image data, no rect can be converted, so no ChangeRect is sent.
        val cropData = cropData ?: return
        val imageSize = cropData.size
        // The displayed image size is bitmap size times scale, with width and height swapped for
        // 90 and 270 degrees. For example, a 1000x2000 bitmap at scale 0.5 rotated 90 gives
        // 1000x500.
        val scale = cropData.scale.let {
            var sw = imageSize[0] * it
            var sh = imageSize[1] * it
            if (roatation == 90 || roatation == 270) {
                val t = sw
                sw = sh
                sh = t
            }
            sw to sh
        }
        // The matrix normalizes the rect to [0,1] in the displayed frame, rotates it back around
        // the center (0.5, 0.5), then scales it to bitmap pixels. With the 90-degree example, the
        // displayed top-right corner (1000, 0) becomes (1, 0), then (0.5, -0.5), rotates to (-0.5,
        // -0.5), and ends at bitmap (0, 0).
        val scaleMap = Matrix().apply {
            postScale(1f / scale.first, 1f / scale.second)
            postTranslate(-0.5f, -0.5f)
            postRotate(-roatation.toFloat())
            postTranslate(0.5f, 0.5f)
            postScale(imageSize[0].toFloat(), imageSize[1].toFloat())
        }
        val rectF = RectF(clipRect)
        scaleMap.mapRect(rectF)
        // toInt truncates toward zero, so fractional edges are dropped rather than rounded.
        val changeRect = Rect(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())
        val imageRect = Rect(0, 0, imageSize[0], imageSize[1])
        // Clips the converted rect to the bitmap bounds when the two overlap, so edge rounding
        // cannot push it outside the image.
        changeRect.intersect(imageRect)
        viewModel.sendAction(ImageEditAction.ChangeRect(changeRect))
    }

    /**
     * Turns the loader's callback into a suspend call: the coroutine resumes with whatever
     * CropData the callback delivers, which may be null.
     */
    private suspend fun decodeBitmap(path: String): WelsaVioImageView.CropData? =
        suspendCoroutine<WelsaVioImageView.CropData?> { continuation ->
            val request = ImageLoadRequest()
            // The path is normalized before loading.
            request.setPath(EditPathUtil.normalizePath(path))
            (bitmapLoader as WelsaVioImageView.DefaultBitmapLoader).loadBitmap(
                request,
                WelsaVioImageView.DecodeOptions()
            ) { data ->
                continuation.resume(data)
            }
        }

    private fun dismissRetryToast() {
        errorTips.visibility = View.GONE
    }

    /**
     * Cancelling all four page jobs first stops a previous page's flows from overwriting the new
     * page's image, error state or rotation.
     */
    private fun onPageChange(model: QuesPageVModel) {
        pageJob?.cancel()
        optionJob?.cancel()
        statusJob?.cancel()
        questionJob?.cancel()
        pageJob = lifecycleScope.launchWhenStarted {
            // The collector handles one path at a time, suspending through decode and setBitmap
            // before it takes the next path. The crop rect is initialized only when the bitmap was
            // actually accepted.
            model.imagePath.collect { path ->
                imagePath = path
                val data = decodeBitmap(path)
                cropData = data
                if (setBitmap(data, rotation)) {
                    updateInitRect()
                }
            }
        }
        questionJob = lifecycleScope.launchWhenStarted {
            model.question.collect { question ->
                onQuestionChange(question)
            }
        }
        statusJob = lifecycleScope.launchWhenStarted {
            // A true value shows the centered retry tip and a false value hides it, so the view
            // model decides when the error is visible.
            model.requestFailed.collect { failed ->
                if (failed) {
                    showRetryToast()
                } else {
                    dismissRetryToast()
                }
            }
        }
        optionJob = lifecycleScope.launchWhenStarted {
            // UI widgets are rotated before the image. The two use separate reference angles: the
            // stored rotation field for the UI, and the crop view's own image rotation for the
            // image.
            model.rotation.collect { degrees ->
                updateUIRotation(degrees)
                updateImageRotation(degrees)
            }
        }
    }

    private fun onQuestionChange(question: QuestionVModel) {
    }

    private fun removeHandwrite(isRemove: Boolean) {
        viewModel.sendAction(ImageEditAction.RemoveHandwrite(isRemove))
    }

    /**
     * Resolves false without touching the crop view when data is null or its bitmap is recycled.
     * Otherwise it suspends until the crop view reports whether the bitmap was set; a null bitmap
     * inside non-null data is still passed on.
     */
    private suspend fun setBitmap(data: WelsaVioImageView.CropData?, imageRotation: Float): Boolean =
        suspendCoroutine<Boolean> { continuation ->
            if (data != null) {
                val bitmap = data.bitmap
                if (bitmap == null || !bitmap.isRecycled) {
                    (cropView as StudyWelsaVioView).setCropBitmap(bitmap) { success ->
                        continuation.resume(success)
                    }
                } else {
                    continuation.resume(false)
                }
            } else {
                continuation.resume(false)
            }
        }

    private fun showRetryToast() {
        errorTips.visibility = View.VISIBLE
        errorTips.setText(ResourceUtil.getString(R.string.QuesEditWindow_729a915d))
    }

    /**
     * No rotation is applied when getRotateDegrees finds no exact matching step.
     */
    private fun updateImageRotation(targetRotation: Float) {
        val degrees = getRotateDegrees(targetRotation)
        if (degrees != null) {
            (cropView as CropImageView).rotateImage(degrees)
        }
    }

    // Finds the rotation step that turns the image from its current angle to the target angle.
    private fun getRotateDegrees(targetRotation: Float): CropImageView.RotateDegrees? {
        val current = cropView.getImageRotation().toFloat()
        if (current != targetRotation) {
            // Kotlin's % keeps the sign of the dividend, so delta lies in (-360, 360) and can be
            // negative. For example, current 0 with target 270 gives 270, and current 90 with
            // target 0 gives -90.
            val delta = (targetRotation - current) % 360
            // Only an enum value equal to delta is accepted, and equal angles return null.
            for (degrees in CropImageView.RotateDegrees.values()) {
                if (degrees.value.toFloat() == delta) {
                    return degrees
                }
            }
        }
        return null
    }

    // Maps the normalized question rect onto the displayed bitmap as the initial crop frame.
    private fun updateInitRect(): Boolean {
        val data = cropData ?: return false
        val imageSize = data.size
        val scale = data.scale
        // The ±0.5 translations cancel out, so the net mapping multiplies coordinates by scale.
        // For example, with scale 0.5, a rect (100, 200, 300, 400) becomes (50, 100, 150, 200).
        val matrix = Matrix().apply {
            postScale(1f / imageSize[0], 1f / imageSize[1])
            postTranslate(-0.5f, -0.5f)
            postTranslate(0.5f, 0.5f)
            postScale(imageSize[0] * scale, imageSize[1] * scale)
        }
        val info = pendingRect ?: return false
        val rectF = RectF(info.rect)
        matrix.mapRect(rectF)
        (cropView as CropImageView).setCropRect(rectF)
        // The tips layer is revealed only once a crop rect has actually been placed.
        imageTipsLayer.visibility = View.VISIBLE
        return true
    }

    private fun updateUIRotation(targetRotation: Float) {
        // Compares against the stored, normalized angle, so repeating the same target angle does
        // nothing.
        if (rotation == targetRotation) {
            return
        }
        // Toolbar items, submit button, error tips and loading view receive the raw target angle,
        // while the two layers below receive the normalized one.
        retakeItem.rotation = targetRotation
        addMoreItem.rotation = targetRotation
        submitButton.rotation = targetRotation
        errorTips.rotation = targetRotation
        loadingView.rotation = targetRotation
        // Keep the stored angle within [0, 360).
        rotation = (targetRotation % 360 + 360) % 360
        bottomToastLayer.setToastRotation(rotation)
        imageTipsLayer.setToastRotation(rotation)
        // In landscape angles the top bar is hidden and the rotated bottom bar is shown instead,
        // docked right at 90 and left at 270. The -20dp margin pulls it toward that edge.
        if (rotation == 90f || rotation == 270f) {
            topFilterBar.visibility = View.GONE
            bottomFilterBar.visibility = View.VISIBLE
            bottomFilterBar.rotation = rotation
            val layoutParams = bottomFilterBar.layoutParams
            if (layoutParams is FrameLayout.LayoutParams) {
                if (rotation == 90f) {
                    layoutParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    layoutParams.rightMargin = DimenUtil.dpToPx(-20f)
                } else {
                    layoutParams.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                    layoutParams.leftMargin = DimenUtil.dpToPx(-20f)
                }
                // Reassigning the layout params makes the new gravity and margin take effect on
                // the next layout.
                bottomFilterBar.layoutParams = layoutParams
            }
        } else {
            topFilterBar.visibility = View.VISIBLE
            bottomFilterBar.visibility = View.GONE
        }
    }

    private fun onRetakeClick() {
        viewModel.sendAction(ImageEditAction.Retake(PaperNodeTask.generateTaskId()))
    }

    private fun onAddMoreClick() {
        viewModel.sendAction(ImageEditAction.AddMore(PaperNodeTask.generateTaskId()))
    }

    private fun onSubmitClick() {
        viewModel.sendAction(ImageEditAction.Complete(PaperNodeTask.generateTaskId()))
    }

    /**
     * Toggles clickability of the three action views and the editable state of both filter bars,
     * so a disabled window ignores taps without hiding anything.
     */
    private fun setEditable(enable: Boolean) {
        retakeItem.isClickable = enable
        submitButton.isClickable = enable
        addMoreItem.isClickable = enable
        topFilterBar.setEditable(enable)
        bottomFilterBar.setEditable(enable)
    }

    private fun onErrorTipsClick() {
        // The tip is hidden at once; it comes back only if requestFailed emits true again for the
        // current page.
        errorTips.visibility = View.GONE
        viewModel.sendAction(ImageEditAction.RetryRequest(true))
    }

    /**
     * Both PageInfo values are fixed strings, identical for every page shown in this window.
     */
    override fun getPageName(): String {
        return "page_question_practice"
    }

    override fun getSpm(): String {
        return "visual.practice"
    }

    companion object {
        val TAG = "QuestEdit"
        /**
         * These values are the FilterSelectBar item values; the selection listeners compare
         * against TYPE_REMOVE_HANDWRITE only.
         */
        val TYPE_REMOVE_HANDWRITE = 0
        val TYPE_ORIGIN = 1
    }
}
