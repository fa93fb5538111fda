/*
 * Shows a small centered loading card with a Lottie animation and a line of text over an Activity,
 * and lets callers change that text and close the card later. Callers get an instance from obtain,
 * which keeps one shared instance, or from create, which makes a new one each time. Each instance
 * holds its current Dialog and animation view between calls. The show methods all lead to
 * showInternal, which posts the companion's showDialog to the main looper, and setMessage and
 * dismissOnMainThread post updateMessage and dismissDialog the same way, so these steps run on the
 * main thread in the order they were requested. Every method first asks InstrumentAPI.support
 * about its key; when supported, the call and its arguments go to surgeonFlag's dispatch and the
 * local body is skipped.
 */
package app.loading

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.WindowInsetsControllerCompat

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.browser.R
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.ExLottieView

/**
 * The constructor is private, so instances come only from obtain or create, and both pass the
 * application context. That context is used for pixel sizes and for the card's views, while the
 * Activity given to a show call backs the Dialog itself.
 */
class LoadingDialog private constructor(
    private val context: Context
) {

    /**
     * Holds the current dialog. It is null before the first show and after dismissDialog, and
     * showDialog replaces it on every show.
     */
    private var dialog: Dialog? = null
    /**
     * Holds the animation view inside the current dialog, so showDialog can start playback after
     * showing. It is cleared together with dialog.
     */
    private var loadingView: ExLottieView? = null

    fun isShowing(): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "5")) {
            return surgeonFlag!!.`surgeon$dispatch`("5", arrayOf(this) ) as Boolean
        } else {
            // Reports true only while a dialog exists and its window is showing. A dialog closed
            // without going through dismissDialog stays referenced, but this still reports false
            // for it.
            return dialog != null && dialog!!.isShowing
        } }

    /**
     * Width and height are pixel values and become both the card size and the window size.
     * onDismiss runs when the dialog closes by any route except dismissDialog.
     */
    fun showInternal(activityContext: Context, message: String?, width: Int, height: Int, onDismiss: (() -> Unit)?) {
        if (InstrumentAPI.support(surgeonFlag, "3")) {
             surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this,activityContext,message,width,height,onDismiss) ) 
        } else {
            // Only an Activity passes this check, because every Activity is already a
            // ContextWrapper. Any other context throws at once on the calling thread, before
            // anything is posted.
            if (activityContext is ContextWrapper && activityContext is Activity) {
                // Because the work is posted, this method can be called from any thread. The show
                // then runs after any setMessage or dismiss calls that were posted earlier.
                Handler(Looper.getMainLooper()).post { showDialog(this, activityContext, message, width, height, onDismiss) }
            } else {
                throw IllegalArgumentException("You must pass a valid Activity context to show the dialog.")
            } }
    }

    @JvmOverloads
    fun showWithDefaultSize(activityContext: Context, message: String? = null, onDismiss: (() -> Unit)? = null) {
        if (InstrumentAPI.support(surgeonFlag, "1")) {
             surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this,activityContext,message,onDismiss) )
        } else {
            showInternal(activityContext, message, dpToPx(72), dpToPx(92), onDismiss) }
    }

    /**
     * Works like the default-size path, but the caller picks the pixel size and there is no
     * dismiss callback.
     */
    fun showWithSize(activityContext: Context, message: String?, width: Int, height: Int) {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
             surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(this,activityContext,message,width,height) )
        } else {
            showInternal(activityContext, message, width, height, null) }
    }

    /**
     * The text change is posted to the main looper, so it runs after any show already posted and
     * reaches the dialog that show creates. If no dialog exists when it runs, nothing changes.
     */
    fun setMessage(newMessage: String) {
        if (InstrumentAPI.support(surgeonFlag, "13")) {
             surgeonFlag!!.`surgeon$dispatch`("13", arrayOf(this,newMessage) )
        } else {
            Handler(Looper.getMainLooper()).post { updateMessage(this, newMessage) } }
    }

    /**
     * Uses the default size with no dismiss callback. A null message falls back to the built-in
     * text set in showDialog.
     */
    @JvmOverloads
    fun show(activityContext: Context, message: String? = null) {
        if (InstrumentAPI.support(surgeonFlag, "14")) {
             surgeonFlag!!.`surgeon$dispatch`("14", arrayOf(this,activityContext,message) )
        } else {
            showWithDefaultSize(activityContext, message) }
    }

    /**
     * The dismiss is posted like the show path, so a dismiss requested right after a show runs
     * only after that show has built its dialog.
     */
    fun dismissOnMainThread() {
        if (InstrumentAPI.support(surgeonFlag, "4")) {
             surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(this) )
        } else {
            Handler(Looper.getMainLooper()).post { dismissDialog(this) } }
    }

    /**
     * Multiplies by the application context's density and truncates toward zero. For example, 12
     * dp at density 2.625 gives 31.5, which becomes 31.
     */
    private fun dpToPx(dp: Int): Int {
        if (InstrumentAPI.support(surgeonFlag, "12")) {
            return surgeonFlag!!.`surgeon$dispatch`("12", arrayOf(this,dp) ) as Int
        } else {
            return (dp * context.resources.displayMetrics.density).toInt() }
    }

    /**
     * The flag is negated before it is applied: true sets isAppearanceLightStatusBars to false,
     * and false sets it to true. showDialog passes true and dismissDialog passes false.
     */
    private fun setLightStatusBarIcons(window: Window, isDayMode: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "10")) {
             surgeonFlag!!.`surgeon$dispatch`("10", arrayOf(this,window,isDayMode) )
        } else {
            val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
            windowInsetsController.isAppearanceLightStatusBars = !isDayMode } }

    companion object {

        /**
         * This hook is shared by every method of the class. When InstrumentAPI.support accepts it
         * for a method's key, that call goes through its dispatch instead of the local code.
         */
        private var surgeonFlag: ISurgeon? = null

        // 双重检查锁定（DCL）
        @Volatile private var instance: LoadingDialog? = null

        fun obtain(context: Context): LoadingDialog {
            if (InstrumentAPI.support(surgeonFlag, "1")) {
                return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this,context) ) as LoadingDialog
            } else {
                return instance ?: synchronized(this) {
                    instance ?: LoadingDialog(context.applicationContext).also { instance = it }
                } }
        }

        /**
         * Returns a fresh instance on every call, with its own dialog state kept apart from the
         * shared instance.
         */
        fun create(context: Context): LoadingDialog {
            if (InstrumentAPI.support(surgeonFlag, "2")) {
                return surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(this,context) ) as LoadingDialog
            } else {
                return LoadingDialog(context.applicationContext) }
        }

        /**
         * Runs on the main thread through showInternal's post. context is the Activity backing the
         * Dialog, while the views inside the card are built on loading.context.
         */
        private fun showDialog(
        loading: LoadingDialog,
        context: Context,
        message: String?,
        width: Int, // 明确宽度参数
        height: Int, // 明确高度参数
        onDismiss: (() -> Unit)?
    ) {
        if (InstrumentAPI.support(surgeonFlag, "17")) {
             surgeonFlag!!.`surgeon$dispatch`("17", arrayOf(loading,context,message,width,height,onDismiss) )
        } else {
            // Closes any dialog this instance is already showing, so each instance holds at most
            // one. The old dialog's dismiss listener is still set at this point, so its onDismiss
            // callback runs here.
            loading.dialog?.dismiss()

            loading.dialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                // 直接创建浮层容器
                val container = if (InstrumentAPI.support(surgeonFlag, "6")) {
                    surgeonFlag!!.`surgeon$dispatch`("6", arrayOf(loading,message,width,height) ) as View
                } else {
                    // The card is a rounded FrameLayout of the requested pixel size. It holds a
                    // vertical LinearLayout centered inside it, with the animation above the text.
                    val backgroundDrawable = GradientDrawable().apply {
                        setColor(ColorResolver.getColor("Icon_White")) // 背景色
                        // The 12 dp corner radius goes through the same truncating dpToPx as every
                        // other size here.
                        cornerRadius = loading.dpToPx(12).toFloat() // 圆角大小
                        setStroke(0, Color.TRANSPARENT) // 边框大小
                    }
                    FrameLayout(loading.context).apply {
                        layoutParams = ViewGroup.LayoutParams(width, height)
                        background = backgroundDrawable
                        val verticalLayout = LinearLayout(loading.context).apply {
                            orientation = LinearLayout.VERTICAL
                            layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                gravity = Gravity.CENTER // 居中
                            }
                        }
                        // The animation asset folder is chosen from night mode once, when the card
                        // is built. A mode change while the dialog is up does not switch it.
                        val lottiePath = if (InstrumentAPI.support(surgeonFlag, "7")) {
                            surgeonFlag!!.`surgeon$dispatch`("7", arrayOf(loading) ) as String
                        } else {
                            val isNightMode = if (InstrumentAPI.support(surgeonFlag, "11")) {
                                surgeonFlag!!.`surgeon$dispatch`("11", arrayOf(loading) ) as Boolean
                            } else {
                                ResourceUtil.isNightMode() // 判断当前是否为夜间模式
                            }
                            if (isNightMode) "lottie/ai_studio/pullrefresh/night/" else "lottie/ai_studio/pullrefresh/day/" }
                        // 创建 Lottie 动画视图
                        loading.loadingView = ExLottieView(loading.context,false,lottiePath).apply {
                            // The animation box is 42 by 32 dp, with a 10 dp gap above it and the
                            // text 8 dp below.
                            val sizeInPxWidth = loading.dpToPx(42)
                            val sizeInPxHeight = loading.dpToPx(32)
                            layoutParams = LinearLayout.LayoutParams(sizeInPxWidth, sizeInPxHeight).apply {
                                gravity = Gravity.CENTER_HORIZONTAL // 水平居中
                                topMargin = loading.dpToPx(10)
                            }
                            scaleType = ImageView.ScaleType.FIT_CENTER // 动画视图缩放类型
                        }
                        // 创建文字视图
                        val textView = TextView(loading.context).apply {
                            // updateMessage later finds the text view inside the dialog through
                            // this id.
                            id = R.id.loading_message
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                gravity = Gravity.CENTER_HORIZONTAL // 水平居中
                                topMargin = loading.dpToPx(8)
                            }
                            typeface = Typeface.DEFAULT_BOLD
                            // A null message shows the built-in default text, while an empty
                            // string is shown as empty.
                            text = message ?: "\u4fdd\u5b58\u4e2d"
                            setTextColor(ColorResolver.getColor("Icon_Black"))
                            gravity = Gravity.CENTER
                            setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                ResourceUtil.dpToPxF(12f)
                            )
                        }
                        // 添加视图到布局
                        verticalLayout.addView(loading.loadingView)
                        verticalLayout.addView(textView)
                        addView(verticalLayout)
                    } }
                // 设置内容视图
                setContentView(container)
                // 设置窗口属性
                window?.apply {
                    // A transparent window background leaves only the rounded card visible.
                    setBackgroundDrawableResource(android.R.color.transparent)
                    // 精确设置窗口位置和尺寸
                    setLayout(width, height) // 使用调用方传入的宽度和高度
                    // The window size equals the card's layout size, so the card fills the window
                    // exactly. A dim amount of zero leaves the Activity behind fully visible.
                    setGravity(Gravity.CENTER) // 居中显示
                    // 取消背景变暗
                    setDimAmount(0f)

                    // 设置状态栏颜色
                    setStatusBarColor(Color.TRANSPARENT)
                    setNavigationBarColor(Color.TRANSPARENT)
                    // Passing true makes setLightStatusBarIcons set isAppearanceLightStatusBars to
                    // false on this dialog window.
                    loading.setLightStatusBarIcons(this, true)
                }
                // 点击外部不可关闭
                setCanceledOnTouchOutside(false)
                // 设置关闭监听器
                setOnDismissListener {
                    // Fires for any dismiss while the listener is set, including the one at the
                    // start of the next showDialog call. dismissDialog removes the listener first.
                    onDialogDismissed(onDismiss, it)
                }
            }

            loading.dialog?.show()

            // Playback is requested only after show, and only when an animation view exists and is
            // not already animating. A null view counts as false through the elvis default, so
            // nothing plays.
            if (InstrumentAPI.support(surgeonFlag, "8")) {
                 surgeonFlag!!.`surgeon$dispatch`("8", arrayOf(loading) )
            } else {
                // 启动动画（如果未启动）
                if (loading.loadingView?.isAnimating?.not() ?: false) {
                    loading.loadingView?.requestPlay()
                } } }
    }

        private fun updateMessage(loading: LoadingDialog, message: String) {
            if (InstrumentAPI.support(surgeonFlag, "21")) {
                 surgeonFlag!!.`surgeon$dispatch`("21", arrayOf(loading,message) )
            } else {
                // Looks up the text view by its id in the current dialog. With no dialog, or no
                // matching view, the new text is dropped.
                val textView = loading.dialog?.findViewById<TextView>(R.id.loading_message)
                textView?.text = message } }

        /**
         * The dismiss listener is cleared before dismissing, so closing through this path never
         * invokes the caller's onDismiss.
         */
        private fun dismissDialog(loading: LoadingDialog) {
            if (InstrumentAPI.support(surgeonFlag, "18")) {
                 surgeonFlag!!.`surgeon$dispatch`("18", arrayOf(loading) )
            } else {
                // 隐藏对话框
                loading.dialog?.setOnDismissListener(null)
                loading.dialog?.dismiss()

                // The dialog reference is cleared once the window is restored, so isShowing reports
                // false through null.
                loading.dialog?.window?.apply {
                    // 还原状态栏颜色为透明
                    setStatusBarColor(Color.TRANSPARENT)
                    // 还原状态栏图标颜色
                    loading.setLightStatusBarIcons(this, false)
                }
                // Dropping both references lets the next show start from scratch and turns later
                // dismiss calls into no-ops.
                loading.dialog = null
                loading.loadingView = null } }

        /**
         * Runs the caller's callback if one was given. The DialogInterface argument is used only
         * on the dispatch path.
         */
        private fun onDialogDismissed(onDismiss: (() -> Unit)?, di: DialogInterface) {
            if (InstrumentAPI.support(surgeonFlag, "16")) {
                 surgeonFlag!!.`surgeon$dispatch`("16", arrayOf(onDismiss,di) )
            } else {
                // 回调函数
                onDismiss?.invoke() } }



    }


}
