/*
 * Builds a top bar by inflating a layout into this ConstraintLayout, keeping references to the
 * title, share, history icon and history text views, and setting the back, share and history
 * drawables through MellaZoIconUtil. Back clicks go straight to the callback set with
 * setBackCallBack. Clicks on the history icon and on the history text wrapper both pass through
 * one shared 500 ms debounce before reaching the history callback. The share view gets only its
 * drawable here, no click listener.
 */
package com.alrivik.feature.searchpage.aistudio.view.video

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil

class MellaZoVideoTopBar(context: Context) :
    ConstraintLayout(context) {

    lateinit var titleTv: AppCompatTextView
    lateinit var shareIv: AppCompatImageView
    lateinit var historyIv: AppCompatImageView
    lateinit var historyTvWrapper: FrameLayout
    lateinit var historyTv: TextView

    /**
     * Time of the last accepted history click; it starts at 0, so the first click always passes
     * the debounce.
     */
    var lastClickTime: Long = 0

    init {
        val rootView = View.inflate(context, R.layout.ai_pic2_top_bar_layout, this)

        titleTv = rootView.findViewById(R.id.ai_pic_title)

        rootView.findViewById<AppCompatImageView>(R.id.ai_pic_back).run {
            setOnClickListener {
                // A click before setBackCallBack has been called does nothing, because the
                // callback is still null.
                backCallback?.invoke()
            }
        }
        rootView.findViewById<AppCompatImageView>(R.id.ai_pic_history).run {
            setOnClickListener {
                fireHistoryCallback()
            }

            historyIv = this
        }
        historyTvWrapper = rootView.findViewById(R.id.ai_pic_history_tv_wrapper)
        historyTvWrapper.setOnClickListener {
            fireHistoryCallback()
        }
        historyTv = rootView.findViewById(R.id.ai_pic_history_tv)

        rootView.findViewById<AppCompatImageView>(R.id.ai_pic_share).also {
            shareIv = it
        }

        rootView.findViewById<AppCompatImageView>(R.id.ai_pic_back).run {
            setImageDrawable(MellaZoIconUtil.getDrawable("ai_pic2_top_bar_back.png", "Icon_Black"))
        }
        rootView.findViewById<AppCompatImageView>(R.id.ai_pic_share).run {
            setImageDrawable(MellaZoIconUtil.getDrawable("ai_pic2_top_bar_share.png", "Icon_Black"))
        }
        rootView.findViewById<AppCompatImageView>(R.id.ai_pic_history).run {
            setImageDrawable(MellaZoIconUtil.getDrawable("ai_pic2_top_bar_history.png", "Icon_Black"))
        }
    }

    private fun fireHistoryCallback() {
        val currentTime = System.currentTimeMillis()
        val timeInterval = currentTime - lastClickTime

        // Rejected clicks leave lastClickTime unchanged. With clicks at 1000, 1300 and 1600 ms,
        // the second is dropped (300 ms after 1000) and the third fires (600 ms after 1000).
        if (timeInterval < 500) {
            return
        }

        lastClickTime = currentTime

        historyCallback?.invoke()
    }

    // 返回回调
    private var backCallback: (() -> Unit)? = null

    fun setBackCallBack(call: () -> Unit) {
        backCallback = call
    }


    fun setHistoryCallBack(call: () -> Unit) {
        historyCallback = call
    }
    private var historyCallback: (() -> Unit)? = null
}
