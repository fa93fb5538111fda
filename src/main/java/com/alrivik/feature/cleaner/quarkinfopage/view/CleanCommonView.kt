/*
 * A rounded card for one cleanup category, showing a title, a description, either a formatted size
 * or a spinning loading icon, and an action button. setData is the single entry point that drives
 * all of it from a CleanerExpandedData, treating state 1 as still calculating. Button clicks must
 * pass an 800 ms debounce and a state check before the data's type goes to
 * onRightButtonClickListener. The view owns the rotation animator: it is replaced on each loading
 * update and cancelled on any non-loading update and on detach.
 */
package com.alrivik.feature.cleaner.quarkinfopage.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import function.UnaryFunction
import com.bririlin.browser.R
import com.alrivik.base.system.DeviceInfo3
import com.alrivik.feature.cleaner.data.CleanerExpandedData
import com.alrivik.ui.resource.ResourceUtil
import kotlin.jvm.JvmOverloads
import dimen.DimenUtil

class CleanCommonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val rightButton: TextView
    private val titleView: TextView
    private val cacheSizeView: TextView
    private val descView: TextView
    private val loadingView: ImageView
    /**
     * Replaced by each setData call; the click handler reads state and type from the latest data.
     */
    private var expandedData = CleanerExpandedData()
    /**
     * Receives expandedData.type; while this is null, accepted clicks do nothing.
     */
    var onRightButtonClickListener: UnaryFunction<Int, Unit>? = null
    private var loadingAnimator: ObjectAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.cd_clean_common_view, this, true)
        // A 12dp rounded panel with a 1dp border whose color has 0x80 alpha, with the gray shade
        // chosen by dark mode.
        background = ResourceUtil.createRoundBackground(
            ResourceUtil.convertDpToPixel(12),
            ResourceUtil.getColor("Panel_Bg_White1"),
            Color.parseColor(
                if (ResourceUtil.isDarkMode()) "#803D3D3D" else "#80EEEEEE"
            ), DimenUtil.dpToPx(1.0f)
        )
        rightButton = findViewById(R.id.rightBtTv)
        rightButton.outlineProvider = RoundRectOutlineProvider(ResourceUtil.dpToPxFloat(14f))
        // Clips the flat background color to the 14dp rounded outline set above.
        rightButton.clipToOutline = true
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        rightButton.setTextColor(ResourceUtil.getColor("Button_Blue"))
        rightButton.setBackgroundColor(ResourceUtil.getColor("Quark_Blue", 0.05f))
        // The weight-taking Typeface.create needs API 28, so older devices keep the layout's
        // weight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            rightButton.setTypeface(Typeface.create(Typeface.DEFAULT, 600, false))
        }
        rightButton.setOnClickListener { v: View -> this.onRightButtonClick(v) }
        titleView = findViewById(R.id.title)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        cacheSizeView = findViewById(R.id.cacheSize)
        cacheSizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        cacheSizeView.setTextColor(ResourceUtil.getColor("Text_Black"))
        cacheSizeView.setTypeface(Typeface.create("D-DIN", Typeface.NORMAL))
        descView = findViewById(R.id.decTv)
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        descView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        loadingView = findViewById(R.id.loading)
    }

    private fun onRightButtonClick(v: View?) {
        // The debounce runs before the state check, so a click ignored while calculating still
        // restarts the 800 ms window.
        if (isClickAllowed) {
            // state 为 1 时正在计算，不响应点击
            if (expandedData.state != 1) {
                val listener = onRightButtonClickListener
                listener?.invoke(expandedData.type)
            }
        }
    }

    private var lastClickTime: Long = 0
    /**
     * Reading this getter counts as a click, because it stamps lastClickTime whenever it returns
     * true. Clicks at 0, 500 and 900 ms give true, false, true, since 500 < 800 and 900 - 0 >=
     * 800.
     */
    private val isClickAllowed: Boolean
        get() {
            val delay = 800L
            val now = System.currentTimeMillis()
            if (now - lastClickTime < delay) {
                return false
            }
            lastClickTime = now
            return true
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite rotation when the view leaves the window.
        if (loadingAnimator != null) {
            loadingAnimator!!.cancel()
            loadingAnimator = null
        }
    }

    fun setData(data: CleanerExpandedData) {
        expandedData = data
        // A null or empty title or desc leaves the previously shown text in place.
        if (!TextUtils.isEmpty(expandedData.title)) {
            titleView.text = expandedData.title
        }
        if (!TextUtils.isEmpty(expandedData.desc)) {
            descView.text = expandedData.desc
        }
        val isProgress =
            expandedData.state == 1 /* loading */
        if (isProgress) {
            loadingView.visibility = VISIBLE
            cacheSizeView.visibility = GONE
            // The old animator is cancelled before it is replaced, so two animators never spin the
            // same view.
            if (loadingAnimator != null) {
                loadingAnimator!!.cancel()
            }
            // One full turn per 1000 ms, repeating until cancelled.
            loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f)
            loadingAnimator!!.setDuration(1000)
            loadingAnimator!!.setRepeatCount(ValueAnimator.INFINITE)
            loadingAnimator!!.start()
        } else {
            if (loadingAnimator != null) {
                loadingAnimator!!.cancel()
                loadingAnimator = null
            }
            loadingView.visibility = GONE
            cacheSizeView.visibility = VISIBLE
        }
        // Button colors are reapplied on every call so they follow the current dark-mode setting.
        if (ResourceUtil.isDarkMode()) {
            rightButton.setBackgroundColor(ResourceUtil.getColor("Quark_Blue"))
            rightButton.setTextColor(ResourceUtil.getColor("default_maintext_white"))
        } else {
            rightButton.setBackgroundColor(ResourceUtil.getColor("Quark_Blue", 0.05f))
            rightButton.setTextColor(ResourceUtil.getColor("Button_Blue"))
        }
        // The button is enabled only for a finished, positive size; size 0 or state 1 gives alpha
        // 0.3 and no clicks.
        if (!isProgress && expandedData.size > 0) {
            rightButton.alpha = 1.0f
            rightButton.setClickable(true)
        } else {
            rightButton.alpha = 0.3f
            rightButton.setClickable(false)
        }
        // Type 32 hides the button, type 31 relabels it, and any other type keeps the inflated
        // label.
        if (expandedData.type == 32) {
            rightButton.visibility = GONE
        } else if (expandedData.type == 31) {
            rightButton.text = "清理"
        }
        cacheSizeView.text = if (isProgress) "计算中" else {
            var size = DeviceInfo3.instance.formatSize(
                expandedData.size
            )
            if ("0KB" != size) {
                // Drops a ".0" that is not followed by a digit, so a result like "2.0MB" becomes
                // "2MB" while "2.05MB" stays unchanged.
                size = size.replace("\\.0(?!\\d)".toRegex(), "")
            }
            size
        }
    }
}
