/*
 * Builds an empty-album placeholder: a tip line stacked above a tappable, rounded label, both
 * centered as one packed vertical chain in a ConstraintLayout. The views are created in code with
 * generated ids and laid out in init. They get colors and a background only when onThemeChanged is
 * called. A tap on the label goes through dispatchGoToTakePhotoClick, which reads the stored
 * listener at click time, so setOnGoToTakePhotoClick may be called before or after construction.
 * Each block and method first checks InstrumentAPI for its id and skips its own body when that id
 * is handled.
 */
package com.alrivik.filepicker.view

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class AlbumEmptyView(context: Context) : ConstraintLayout(context) {
    /**
     * Read only when the label is tapped; while it is null, a tap does nothing.
     */
    private var goToTakePhotoClickListener: ((View) -> Unit)? = null
    /**
     * Ids are generated in field initializers, which run before init, so the constraints built
     * there can refer to both views.
     */
    private val tvTip: AppCompatTextView = AppCompatTextView(context).also { it.id = View.generateViewId() }
    private val tvGoToCamera: AppCompatTextView =
        AppCompatTextView(context).also { it.id = View.generateViewId() }

    init {
        val surgeonFlag = `$surgeonFlag`
        // If id 5 is handled, both layout blocks below are skipped, but the click block under id 8
        // still runs after its own check.
        if (InstrumentAPI.support(surgeonFlag, "5")) {
            surgeonFlag!!.`surgeon$dispatch`("5", arrayOf<Any?>(this))
        } else {
            val surgeonFlagTip = `$surgeonFlag`
            if (InstrumentAPI.support(surgeonFlagTip, "6")) {
                surgeonFlagTip!!.`surgeon$dispatch`("6", arrayOf<Any?>(this))
            } else {
                // The tip is pinned to the parent's top and the label's top, and the label to the
                // tip's bottom and the parent's bottom. These two-way links form a vertical chain,
                // and CHAIN_PACKED keeps the pair together, centered in the parent, instead of
                // spreading them apart.
                val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                layoutParams.startToStart = LayoutParams.PARENT_ID
                layoutParams.endToEnd = LayoutParams.PARENT_ID
                layoutParams.topToTop = LayoutParams.PARENT_ID
                layoutParams.bottomToTop = tvGoToCamera.id
                layoutParams.verticalChainStyle = LayoutParams.CHAIN_PACKED
                tvTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                tvTip.text = "相册暂无照片，可拍照发送图片"
                addView(tvTip, layoutParams)
            }

            val surgeonFlagCamera = `$surgeonFlag`
            if (InstrumentAPI.support(surgeonFlagCamera, "7")) {
                surgeonFlagCamera!!.`surgeon$dispatch`("7", arrayOf<Any?>(this))
            } else {
                val r = ResourceUtil.densityDpi
                val tvHeight = DimenUtil.dpToPxI(36f)
                // Fixed 36dp height, 12dp side padding and centered text; the width wraps the
                // text, and the 12dp top margin is the gap below the tip inside the packed chain.
                val layoutParamsTv = LayoutParams(LayoutParams.WRAP_CONTENT, tvHeight)
                layoutParamsTv.topMargin = DimenUtil.dpToPxI(12f)
                layoutParamsTv.startToStart = LayoutParams.PARENT_ID
                layoutParamsTv.endToEnd = LayoutParams.PARENT_ID
                layoutParamsTv.bottomToBottom = LayoutParams.PARENT_ID
                layoutParamsTv.topToBottom = tvTip.id
                layoutParamsTv.verticalChainStyle = LayoutParams.CHAIN_PACKED
                tvGoToCamera.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                // setFontVariationSettings exists only from API 26, so older devices keep the
                // default weight.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tvGoToCamera.setFontVariationSettings("'wght' 500")
                }
                tvGoToCamera.gravity = Gravity.CENTER
                tvGoToCamera.text = "去拍照"
                tvGoToCamera.setPadding(DimenUtil.dpToPxI(12f), 0, DimenUtil.dpToPxI(12f), 0)
                addView(tvGoToCamera, layoutParamsTv)
            }
        }

        val surgeonFlagClick = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlagClick, "8")) {
            surgeonFlagClick!!.`surgeon$dispatch`("8", arrayOf<Any?>(this))
        } else {
            // The lambda goes through the companion dispatcher instead of capturing the listener,
            // so a listener set later is still used.
            tvGoToCamera.setOnClickListener { v: View? ->
                dispatchGoToTakePhotoClick(this@AlbumEmptyView, v)
            }
        }
    }

    fun getTvTip(): AppCompatTextView {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as AppCompatTextView
        }
        return tvTip
    }

    fun getTvGoToCamera(): AppCompatTextView {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            return surgeonFlag!!.`surgeon$dispatch`("2", arrayOf<Any?>(this)) as AppCompatTextView
        }
        return tvGoToCamera
    }

    /**
     * Init sets no text colors and no label background, so the themed look appears only after this
     * is called; each call reads the named colors again.
     */
    fun onThemeChanged() {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "9")) {
            surgeonFlag!!.`surgeon$dispatch`("9", arrayOf<Any?>(this))
            return
        }
        tvTip.setTextColor(ResourceUtil.getColor("Default_Grey50"))
        // All four corner radii are 8dp, giving the label a rounded panel fill.
        val drawableTv = ResourceUtil.getRoundCornerDrawable(
            DimenUtil.dpToPxI(8f), DimenUtil.dpToPxI(8f),
            DimenUtil.dpToPxI(8f), DimenUtil.dpToPxI(8f),
            ResourceUtil.getColor("Panel_Bg_Grey")
        )
        tvGoToCamera.background = drawableTv
        tvGoToCamera.setTextColor(ResourceUtil.getColor("Default_Black100"))
    }

    /**
     * Passing null clears the listener, after which taps do nothing.
     */
    fun setOnGoToTakePhotoClick(listener: ((View) -> Unit)?) {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            surgeonFlag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, listener))
            return
        }
        goToTakePhotoClickListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    fun getOnGoToTakePhotoClick(): ((View) -> Unit)? {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "3")) {
            return surgeonFlag!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as ((View) -> Unit)?
        }
        return goToTakePhotoClickListener
    }

    companion object {
        // Hot-patch hook: each method first offers its call to a patch under its id.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        @JvmStatic
        fun dispatchGoToTakePhotoClick(albumEmptyView: AlbumEmptyView, v: View?) {
            val surgeonFlag = `$surgeonFlag`
            if (InstrumentAPI.support(surgeonFlag, "10")) {
                surgeonFlag!!.`surgeon$dispatch`("10", arrayOf<Any?>(albumEmptyView, v))
            } else {
                // Looked up on every tap, so it reflects the latest setOnGoToTakePhotoClick call.
                val function1: ((View) -> Unit)? = albumEmptyView.goToTakePhotoClickListener
                function1?.invoke(v!!)
            }
        }
    }
}
