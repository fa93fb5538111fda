/*
 * PAG-backed toolbar animation layer: it places one PAGView at the bottom-left of the layout and
 * forwards progress, visibility, play state and listeners to it. loadAnimData picks the day or
 * night data.pag under resourceDir and runs applyAnimData through ThreadManager.execute.
 * applyAnimData checks that the file exists and loads it, then posts the composition, repeat count
 * and play call to the UI thread. Unlike the Lottie layer, imageBaseDir is only checked for null
 * and is not used in any path.
 */
package com.alrivik.feature.webwindow.toolbar.operation.layer

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import java.io.File
import logging.Logger2
import org.libpag.PAGFile
import org.libpag.PAGView

class HomeTbPagLayer @JvmOverloads constructor(
    context: Context,
    lottieViewWidth: Int,
    lottieViewHeight: Int,
    lottieLeftMargin: Int,
    lottieBottomMargin: Int,
) : AbsHomeTbAnimLayer(context, lottieViewWidth, lottieViewHeight, lottieLeftMargin, lottieBottomMargin) {

    private var pagView: PAGView? = null

    override fun layoutAnimView(
        width: Int,
        height: Int,
        leftMargin: Int,
        bottomMargin: Int,
    ) {
        val layoutParams = ConstraintLayout.LayoutParams(width, height)
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.leftMargin = leftMargin
        layoutParams.bottomMargin = bottomMargin
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        val view = PAGView(context)
        view.layoutParams = layoutParams
        // pagView is set before the view is added, so the accessors below see it as soon as
        // construction finishes.
        pagView = view
        addView(view)
    }

    override fun loadAnimData(
        imageBaseDir: String?,
        resourceDir: String?,
        repeatCount: Int,
        useAssetFolder: Boolean,
        forceDay: Boolean,
        progress: Float,
    ) {
        if (imageBaseDir == null || resourceDir == null) {
            return
        }
        val rootPath: String
        // Same day rule as the Lottie layer: forceDay, or night mode off with dark mode off or
        // disabled, selects the day file.
        rootPath = if (!ResourceUtil.isNightMode()
            && (!ResourceUtil.isDarkMode() || ResourceUtil.isDarkModeDisabled())
            || forceDay
        ) {
            "$resourceDir/data/day/data.pag"
        } else {
            "$resourceDir/data/night/data.pag"
        }
        // The file check and load run inside this task on ThreadManager's executor, not on the
        // caller's thread; the view update and play are posted to the UI thread.
        ThreadManager.execute { applyAnimData(rootPath, this, repeatCount) }
    }

    override fun getAnimProgress(): Double {
        return pagView?.progress ?: 0.0
    }

    override fun getAnimVisibility(): Int {
        return pagView?.visibility ?: GONE
    }

    override fun setAnimVisibility(visibility: Int) {
        pagView?.visibility = visibility
    }

    override fun isAnimPlaying(): Boolean {
        return pagView?.isPlaying ?: false
    }

    override fun setAnimatorListener(animatorListener: AbsHomeTbAnimLayer.AnimatorListener?) {
        pagView?.addListener(PagAnimListener(animatorListener))
    }

    override fun setListener(listener: View.OnClickListener?) {
        // Binding is handed to ThreadManager.runOnUiThread instead of being done on the caller's
        // thread.
        ThreadManager.runOnUiThread { bindClickListener(this, listener) }
    }

    companion object {
        @JvmStatic
        fun applyAnimData(
            rootPath: String?,
            tbLayer: HomeTbPagLayer,
            repeatCount: Int,
        ) {
            // A missing file is only logged; the view keeps its current composition and is not
            // played.
            if (!File(rootPath).exists()) {
                Logger2.log(
                    "HomeTbPagLayer",
                    "setAnimData: $rootPath not exist"
                )
                return
            }
            // load pag file
            val pagFile = PAGFile.Load(rootPath)
            // Repeat counts below zero are clamped to 0, e.g. -1 becomes 0 and 3 stays 3; unlike
            // the Lottie layer, one is not subtracted.
            ThreadManager.runOnUiThread {
                // update pag composition
                tbLayer.pagView?.setComposition(pagFile)
                // update pag repeat count
                tbLayer.pagView?.setRepeatCount(Math.max(repeatCount.toDouble(), 0.0).toInt())
                // pag start play
                tbLayer.pagView?.play()
            }
        }

        @JvmStatic
        fun bindClickListener(
            tbLayer: HomeTbPagLayer,
            listener: View.OnClickListener?,
        ) {
            // Does nothing if pagView was never set.
            tbLayer.pagView?.setOnClickListener(listener)
        }
    }
}
