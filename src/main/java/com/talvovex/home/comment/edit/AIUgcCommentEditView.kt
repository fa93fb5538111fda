/*
 * A comment input panel, built in code, that sits at the bottom of its parent: a thin bordered
 * header strip, a multi-line EditText and an inflated bottom bar with a reference-image slot, an
 * emoji toggle, a red warning text and a send button. show() and hide() move the panel on and off
 * screen and open or close the soft keyboard, and isShowing makes repeated calls do nothing. The
 * view holds no comment logic: clicks go to the assigned AIUgcCommentEditViewModel.
 * initViewModelObserve must be called after viewModel is set, so the view redraws from the model's
 * LiveData and its upload progress flow.
 */
package com.talvovex.home.comment.edit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.talvovex.home.comment.common.CommentPanelController
import com.talvovex.home.comment.edit.AIUgcCommentEditViewModel.RefImageState
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.base.system.ScreenUtilHelper
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import util.DimenUtil
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.CircularProgressBar
import com.ucweb.common.util.network.URLUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.roundToInt

class AIUgcCommentEditView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The panel's logical visibility, set before any animation starts, so the end of a hide
     * animation can tell whether show() was called in the meantime.
     */
    private var isShowing = false

    /**
     * Coroutine collecting upload progress; it is cancelled when initViewModelObserve runs again
     * and when the observed lifecycle reaches ON_DESTROY.
     */
    private var progressJob: Job? = null

    /** 输入区域占位提示语 */
    var hint: String? = null
        set(value) {
            // Forwards to the EditText, which exists once construction ends, so a hint assigned
            // later replaces the default placeholder.
            field = value
            editText?.setHint(value)
        }

    /**
     * Must be assigned before initViewModelObserve; while it is null, every click handler below
     * does nothing.
     */
    var viewModel: AIUgcCommentEditViewModel? = null

    /**
     * Used only by hide(); show() moves the panel into place at once.
     */
    private val animDuration = 300L

    /** 评论输入面板背景 */
    private var bgContainer: FrameLayout? = null

    /** 评论输入面板 */
    private var panelLayout: LinearLayout? = null

    /** 评论输入区域 */
    var editText: EditText? = null
        private set

    /** 输入区域下方图标 */
    private var bottomBar: View? = null

    /** 字数溢出文案 */
    private var inputCountView: AppCompatTextView? = null

    /** 发送按钮 */
    private var sendBtnContainer: FrameLayout? = null
    /**
     * Reference-image slot views, looked up by id from the inflated bottom bar in init.
     */
    private var refImgContainer: RoundedFrameLayout? = null
    private var refImgView: AppCompatImageView? = null
    private var delImgContainer: RoundedFrameLayout? = null
    private var delImgView: AppCompatImageView? = null
    private var emojiBtnView: AppCompatImageView? = null
    private var refImgMaskView: FrameLayout? = null
    private var refImgProgress: CircularProgressBar? = null
    private var sendBtnText: AppCompatTextView? = null
    private var retryImgView: AppCompatImageView? = null

    init {
        setBackground(MellaZoIconUtil.roundedBackground(DimenUtil.dpFloat(12f), ColorResolver.color("Black_Constant")))
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        }
        // A 20dp strip of two stacked rounded views: the lower one is 10% white, and the black one
        // above it is inset 0.5dp on top, left and right, so only a thin light edge shows around
        // the panel top.
        bgContainer = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(20))
            addView(View(context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                background = MellaZoIconUtil.roundedBackground(DimenUtil.dpFloat(12f), ColorResolver.colorWithAlpha("White_Constant", 0.1f))
            })
            addView(View(context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    topMargin = DimenUtil.dpFromFloat(0.5f)
                    leftMargin = DimenUtil.dpFromFloat(0.5f)
                    rightMargin = DimenUtil.dpFromFloat(0.5f)
                    gravity = Gravity.BOTTOM
                }
                background = MellaZoIconUtil.roundedBackground(DimenUtil.dpFloat(11f), ColorResolver.color("Black_Constant"))
            })
        }
        panelLayout = LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setOrientation(LinearLayout.VERTICAL)
        }
        panelLayout?.background = MellaZoIconUtil.roundedBackground(DimenUtil.dpFloat(11f), ColorResolver.color("Black_Constant"))
        editText = EditText(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = DimenUtil.dp(20)
                setMarginStart(DimenUtil.dp(20))
                setMarginEnd(DimenUtil.dp(20))
            }
            includeFontPadding = false
            // Inside apply, hint resolves to the EditText's own property, not this view's field,
            // so "说点什么" is used whenever the EditText has no hint of its own.
            hint = hint ?: "说点什么"
            gravity = Gravity.TOP or Gravity.START
            setTextColor(ColorResolver.color("White_Constant"))
            setHintTextColor(ColorResolver.colorWithAlpha("White_Constant", 0.5f))
            setPadding(0, 0, 0, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.sp(14f).toFloat())
            // viewModel is declared above init and is still null during construction, so the
            // fallback of 10 lines applies here.
            maxLines = viewModel?.maxInputLines() ?: 10
            isVerticalScrollBarEnabled = false
            background = null
        }
        // attachToRoot is false, so the bar is only built here and is added to panelLayout further
        // down.
        bottomBar = LayoutInflater.from(context).inflate(R.layout.ai_ugc_detail_comment_edit_view_bottom_bar, this@AIUgcCommentEditView, false)
        inputCountView = bottomBar?.findViewById(R.id.input_count_tv)
        sendBtnContainer = bottomBar?.findViewById(R.id.send_btn_fl)
        refImgContainer = bottomBar?.findViewById(R.id.ref_img_container_rl)
        refImgView = bottomBar?.findViewById(R.id.ref_img_iv)
        delImgContainer = bottomBar?.findViewById(R.id.del_img_container_rl)
        delImgView = bottomBar?.findViewById(R.id.del_img_iv)
        emojiBtnView = bottomBar?.findViewById(R.id.emoji_btn_iv)
        refImgMaskView = bottomBar?.findViewById(R.id.ref_img_mask_fl)
        refImgProgress = bottomBar?.findViewById(R.id.ref_img_progress_pb)
        sendBtnText = bottomBar?.findViewById(R.id.send_btn_tv)
        retryImgView = bottomBar?.findViewById(R.id.retry_img_iv)

        inputCountView?.setTextColor(ColorResolver.color("Warning_Red"))
        bottomBar?.setBackgroundColor(ColorResolver.color("Black_Constant"))
        emojiBtnView?.setImageDrawable(MellaZoIconUtil.iconDrawable("as_emoji_icon.png", "White_Constant"))
        delImgView?.setImageDrawable(MellaZoIconUtil.iconDrawable("as_del_icon.png", "White_Constant"))
        retryImgView?.setImageDrawable(MellaZoIconUtil.iconDrawable("ai_pic2_history_refresh.png", "White_Constant"))
        refImgMaskView?.setBackgroundColor(ColorResolver.applyAlpha(Color.BLACK, 0.3f))
        refImgContainer?.setRadius(DimenUtil.dpFloat(8f))
        delImgContainer?.setRadius(DimenUtil.dpFloat(8f))
        delImgContainer?.setBackground(MellaZoIconUtil.roundedBackgroundPx(DimenUtil.dp(8), Color.parseColor("#444444")))

        // Add order sets the vertical stack from top to bottom: border strip, input field, bottom
        // bar.
        panelLayout?.addView(bgContainer)
        panelLayout?.addView(editText)
        panelLayout?.addView(bottomBar)
        addView(panelLayout)

        // Starts hidden and a full screen height below its place; show() resets translationY to 0
        // before making it visible.
        visibility = GONE
        translationY = ScreenUtilHelper.instance.screenHeight.toFloat()

        initListener()
    }

    private fun initListener() {
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens; if the
        // emoji panel is open, the tap toggles it through the view model.
        editText?.setOnClickListener {
            (context as? Activity)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            if (viewModel?.emojiPanelVisible?.value == true) {
                viewModel?.toggleEmojiPanel(editText)
            }
        }
        // 消费点击事件，避免穿透到下层
        setOnClickListener { }
        emojiBtnView?.setOnClickListener {
            viewModel?.toggleEmojiPanel(editText)
        }
        // The watcher receives this view rather than the view model.
        editText?.addTextChangedListener(CommentEditTextWatcher(this))
        delImgContainer?.setOnClickListener {
            viewModel?.deleteRefImage()
        }
        sendBtnContainer?.setOnClickListener {
            // The lambda hides this panel and closes the edit panel through
            // CommentPanelController; when it runs is up to sendComment.
            viewModel?.sendComment(editText?.text?.toString()) {
                hide()
                CommentPanelController.closeCommentEditPanel()
            }
        }
        refImgView?.setOnClickListener {
            // Only the Empty state (pick an image) and the Failed state (retry the upload) react
            // to taps; Uploading, Uploaded and a null view model ignore them.
            when (viewModel?.refImgState?.value) {
                is RefImageState.Empty -> viewModel?.pickRefImage()
                is RefImageState.Failed -> viewModel?.retryUpload()
                else -> {}
            }
        }
    }

    fun show() {
        // The early return makes a second show() a no-op.
        if (isShowing) return
        val activity = context as? Activity
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // isShowing is set before the pending hide animation is cancelled, so if its end callback
        // runs, it sees the panel as shown and leaves it visible.
        isShowing = true
        animate().cancel()
        translationY = 0f
        visibility = VISIBLE
        // 确保自己在最前面
        if (parent is ViewGroup) {
            // Moves the panel above its siblings in the parent, and the parent is redrawn so the
            // new order takes effect.
            bringToFront()
            (parent as ViewGroup).invalidate()
        }

        // The field takes focus first, because the SHOW_IMPLICIT request targets the EditText.
        editText?.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // 弹出软键盘
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hide() {
        // Returns at once if the panel is already hidden, so the keyboard and the animation are
        // handled once.
        if (!isShowing) return
        isShowing = false

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText?.windowToken, 0)

        // Slides the panel 100dp past the screen height over 300ms, so its rounded top also leaves
        // the screen.
        animate()
            .translationY(ScreenUtilHelper.instance.screenHeight.toFloat() + DimenUtil.dp(100))
            .setDuration(animDuration)
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // If show() ran during the slide, the panel stays visible and keeps the
                    // translation show() set.
                    if (isShowing) return
                    visibility = GONE
                    // Resets the offset to 300px; the value is never seen, because show() sets 0
                    // before making the panel visible.
                    translationY = 300f
                }
            })
            .start()
    }

    fun focusEditText() {
        editText?.requestFocus()
        // Puts the caret after the last character; with empty or null text this is position 0.
        editText?.setSelection(editText?.text?.length ?: 0)
    }

    /**
     * lifecycleHelper serves as the LifecycleOwner, so these observers stop when it is destroyed.
     */
    fun initViewModelObserve(lifecycleHelper: AIUgcCommentEditWindow2) {
        viewModel?.errorText?.observe(lifecycleHelper) { text ->
            if (!text.isNullOrBlank()) {
                inputCountView?.isVisible = true
                inputCountView?.text = text
            } else {
                inputCountView?.isVisible = false
            }
        }
        viewModel?.sendButtonEnabled?.observe(lifecycleHelper) { enabled ->
            if (enabled) {
                sendBtnContainer?.background = MellaZoIconUtil.roundedBackgroundAlt(DimenUtil.dpFloat(8f), ColorResolver.color("White_Constant"))
                sendBtnText?.setTextColor(ColorResolver.color("Black_Constant"))
            } else {
                sendBtnContainer?.background = MellaZoIconUtil.roundedBackgroundAlt(DimenUtil.dpFloat(8f), ColorResolver.applyAlpha(Color.WHITE, 0.1f))
                sendBtnText?.setTextColor(ColorResolver.applyAlpha(Color.WHITE, 0.5f))
            }
        }
        viewModel?.refImgState?.observe(lifecycleHelper) { state ->
            updateRefIcon(state)
            when (state) {
                RefImageState.Empty -> {
                    refImgMaskView?.isVisible = false
                    refImgProgress?.isVisible = false
                    delImgContainer?.isVisible = false
                    retryImgView?.isVisible = false
                    refImgView?.setImageDrawable(MellaZoIconUtil.iconDrawable("as_ref_icon.png", "White_Constant"))
                }
                is RefImageState.Uploading -> {
                    refImgMaskView?.isVisible = true
                    refImgProgress?.isVisible = true
                    delImgContainer?.isVisible = false
                    retryImgView?.isVisible = false
                    // The preview is loaded only in Uploading; the Failed and Uploaded branches
                    // leave the drawable as it is.
                    refImgView?.let {
                        // HTTP URLs go through a GlideUrl with a Cookie header from
                        // CloudDriveCookieModel; any other string is handed to Glide as is.
                        val glideUrl = GlideUrl(state.url, LazyHeaders.Builder()
                            .addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0)).build()
                        )
                        Glide.with(context).load(if (URLUtil.isHttpUrl(state.url)) glideUrl else state.url)
                            .transform(CenterCrop())
                            .into(it)
                    }
                }
                RefImageState.Failed -> {
                    refImgMaskView?.isVisible = true
                    refImgProgress?.isVisible = false
                    delImgContainer?.isVisible = false
                    retryImgView?.isVisible = true
                }
                RefImageState.Uploaded -> {
                    refImgMaskView?.isVisible = false
                    refImgProgress?.isVisible = false
                    delImgContainer?.isVisible = true
                    retryImgView?.isVisible = false
                }
            }
        }
        // Cancels the job from any earlier call so only one collector updates the ring.
        progressJob?.cancel()
        lifecycleHelper.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) progressJob?.cancel()
        })
        // Collection runs on the IO dispatcher, and each value is posted to Main before it touches
        // the view.
        progressJob = CoroutineScope(Dispatchers.IO).launch {
            viewModel?.uploadProgress?.collectFlow { progress ->
                withContext(Dispatchers.Main) {
                    // Progress is read as a fraction: 0.456 becomes 45.6, rounded to 46.
                    refImgProgress?.setProgress((progress * 100).roundToInt())
                }
            }
        }
    }

    /**
     * In the Empty state the slot is a 24dp square icon; in every other state it keeps its
     * laid-out width and grows to 160dp tall for the preview.
     */
    private fun updateRefIcon(state: RefImageState) {
        refImgView?.let { view ->
            val updateSize = {
                view.updateLayoutParams<ViewGroup.LayoutParams> {
                    if (state == RefImageState.Empty) {
                        width = DimenUtil.dp(24)
                        height = DimenUtil.dp(24)
                    } else {
                        // view.width is the current laid-out width in pixels, so the width does
                        // not change while the height changes.
                        width = view.width
                        height = DimenUtil.dp(160)
                    }
                }
            }
            // 未挂载到窗口时延后更新布局参数
            if (view.isAttachedToWindow) updateSize() else view.post { updateSize() }
        }
        refImgContainer?.let { container ->
            val updateMargins = {
                container.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    // Margins switch with the size: 4/9/14/10dp around the small icon, 11/6/11/9dp
                    // around the preview.
                    if (state == RefImageState.Empty) {
                        leftMargin = DimenUtil.dp(4)
                        topMargin = DimenUtil.dp(9)
                        rightMargin = DimenUtil.dp(14)
                        bottomMargin = DimenUtil.dp(10)
                    } else {
                        leftMargin = DimenUtil.dp(11)
                        topMargin = DimenUtil.dp(6)
                        rightMargin = DimenUtil.dp(11)
                        bottomMargin = DimenUtil.dp(9)
                    }
                }
            }
            if (container.isAttachedToWindow) updateMargins() else container.post { updateMargins() }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
