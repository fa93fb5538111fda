package com.alrivik.feature.cleaner.quarkinfopage.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import fileutil.FileSizeFormatter
import util.DimenUtil

/**
 * The head of the storage cleaning page: the app's size on the device (with the share it takes
 * of the device storage in the bar), "calculating" while it is measured, and the cleaning count
 * down while a clean runs.
 */
class CleanQuarkInfoHeaderView(context: Context) : LinearLayout(context) {
    private val sizeView = TextView(context)
    private val tipView = TextView(context)
    private val progressBar = QuarkStorageInfoProgressBar(context)
    private var totalStorage = 0L
    private var usedStorage = 0L
    private var animator: ValueAnimator? = null

    init {
        orientation = VERTICAL
        val pad = DimenUtil.dpToPx(20f)
        setPadding(pad, DimenUtil.dpToPx(24f), pad, DimenUtil.dpToPx(16f))
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(32f).toFloat())
        sizeView.typeface = Typeface.DEFAULT_BOLD
        sizeView.setTextColor(ResourceUtil.getColor("Text_Black"))
        addView(sizeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(13f).toFloat())
        tipView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        addView(tipView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtil.dpToPx(4f)
        })
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(12f)).apply {
            topMargin = DimenUtil.dpToPx(16f)
            gravity = Gravity.CENTER_VERTICAL
        })
    }

    /** The device storage: its total and what is still free, in bytes. */
    fun updateStorageInfo(total: Long, available: Long) {
        totalStorage = total
        usedStorage = (total - available).coerceAtLeast(0)
        progressBar.showPlaceholder(totalStorage, usedStorage)
    }

    /** The app's size is being measured. */
    fun showCalculating() {
        animator?.cancel()
        sizeView.text = "计算中…"
        tipView.text = "正在计算应用占用空间"
        progressBar.showPlaceholder(totalStorage, usedStorage)
    }

    /** The app takes [size] bytes. */
    fun showStorageUsed(size: Long) {
        sizeView.text = FileSizeFormatter.format(size)
        tipView.text = "应用占用空间，设备已用" + FileSizeFormatter.format(usedStorage) + " / " +
            FileSizeFormatter.format(totalStorage)
        progressBar.showUsedState()
        progressBar.setValues(totalStorage, usedStorage, size)
    }

    /**
     * A clean of [cleaningSize] bytes runs; the shown size counts down to [remainingSize], and
     * [onFinished] runs when the count down ends.
     */
    fun startClean(cleaningSize: Long, remainingSize: Long, onFinished: () -> Unit) {
        animator?.cancel()
        tipView.text = "正在清理 " + FileSizeFormatter.format(cleaningSize)
        val start = cleaningSize + remainingSize
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = CLEAN_ANIM_MS
            addUpdateListener {
                val fraction = it.animatedValue as Float
                sizeView.text = FileSizeFormatter.format(start - (cleaningSize * fraction).toLong())
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    onFinished()
                }
            })
            start()
        }
    }

    /** The clean freed [cleanedSize] bytes; the app now takes [remainingSize]. */
    fun onCleanFinished(cleanedSize: Long, remainingSize: Long) {
        usedStorage = (usedStorage - cleanedSize).coerceAtLeast(0)
        progressBar.deductUsed(cleanedSize, remainingSize)
        sizeView.text = FileSizeFormatter.format(remainingSize)
        tipView.text = "已清理 " + FileSizeFormatter.format(cleanedSize)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val CLEAN_ANIM_MS = 1200L
    }
}
