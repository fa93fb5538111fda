/*
 * Lottie-backed toolbar animation layer: it creates one LottieAnimationViewEx pinned to the
 * bottom-left of the layout and forwards progress, visibility, play state, click and animator
 * listeners to it. loadAnimData picks day or night JSON and image paths and hands them, together
 * with this layer, to a LottieLoadTask run through ThreadManager.execute. applyAnimData sets the
 * repeat count, image folder, JSON content and starting progress on the view, then requests play.
 * Each accessor falls back to a neutral value when the view is absent.
 */
package com.alrivik.feature.webwindow.toolbar.operation.layer

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import animtask.LottieLoadTask
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject

/**
 *
 * @desc: lottie fix 为ConstraintLayout
 * @path: com.alrivik.feature.webwindow.toolbar.operation.layer.HomeTbLottieLayer
 */
class HomeTbLottieLayer @JvmOverloads constructor(
    context: Context,
    lottieViewWidth: Int,
    lottieViewHeight: Int,
    lottieLeftMargin: Int,
    lottieBottomMargin: Int,
) : AbsHomeTbAnimLayer(context, lottieViewWidth, lottieViewHeight, lottieLeftMargin, lottieBottomMargin) {

    private var lottieView: LottieAnimationViewEx? = null

    companion object {
        private const val DEFAULT_VALUE = 0

        @JvmStatic
        fun applyAnimData(
            repeatCount: Int,
            tbLayer: HomeTbLottieLayer,
            useAssetFolder: Boolean,
            imageBaseDir: String?,
            obj: JSONObject?,
            rootPath: String?,
            progress: Float,
        ) {
            // Non-positive counts become -1 and others are reduced by one, e.g. 3 becomes 2 while
            // 0 or -5 become -1.
            val lottieViewRepeatCount =
                if (repeatCount <= DEFAULT_VALUE) -1 else repeatCount - 1
            tbLayer.lottieView?.setRepeatCount(lottieViewRepeatCount)
            // useAssetFolder decides whether imageBaseDir is resolved as an assets folder or as a
            // file path.
            if (useAssetFolder) {
                tbLayer.lottieView?.setImageAssetsFolder(imageBaseDir)
            } else {
                tbLayer.lottieView?.setImageFolderPath(imageBaseDir)
            }
            tbLayer.lottieView!!.setAnimation(obj.toString(), rootPath)
            // Progress is only applied when positive; with 0 the view keeps whatever progress it
            // already has.
            if (progress > DEFAULT_VALUE) {
                tbLayer.lottieView!!.progress = progress
            }
            tbLayer.lottieView?.requestPlay()
        }
    }

    override fun layoutAnimView(
        width: Int,
        height: Int,
        leftMargin: Int,
        bottomMargin: Int,
    ) {
        lottieView = LottieAnimationViewEx(context)
        val layoutParams = ConstraintLayout.LayoutParams(width, height)
        // Left and bottom are both tied to the parent, so the margins offset the view from the
        // layout's bottom-left corner.
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.leftMargin = leftMargin
        layoutParams.bottomMargin = bottomMargin
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        lottieView?.layoutParams = layoutParams
        lottieView?.let { addView(it) }
    }

    override fun loadAnimData(
        imageBaseDir: String?,
        resourceDir: String?,
        repeatCount: Int,
        useAssetFolder: Boolean,
        forceDay: Boolean,
        progress: Float,
    ) {
        // Nothing is loaded when either directory is missing.
        if (imageBaseDir == null || resourceDir == null) {
            return
        }
        val imagesDir: String
        val dataPath: String
        // Day assets are used when forceDay is set, or when night mode is off and dark mode is off
        // or disabled; e.g. night mode on with forceDay false selects night, while dark mode on
        // but disabled, with night mode off, selects day.
        if (!ResourceUtil.isNightMode()
            && (!ResourceUtil.isDarkMode() || ResourceUtil.isDarkModeDisabled())
            || forceDay
        ) {
            // With resourceDir "/r" this gives "/r/data/day/data.json"; imagesDir follows the same
            // layout under imageBaseDir.
            dataPath = "$resourceDir/data/day/data.json"
            imagesDir = "$imageBaseDir/data/day/images"
        } else {
            dataPath = "$resourceDir/data/night/data.json"
            imagesDir = "$imageBaseDir/data/night/images"
        }
        ThreadManager.execute(
            LottieLoadTask(
                useAssetFolder, dataPath,
                repeatCount, this, imagesDir, progress
            )
        )
    }

    override fun setAnimatorListener(animatorListener: AbsHomeTbAnimLayer.AnimatorListener?) {
        lottieView?.addAnimatorListener(LottieAnimListener(animatorListener))
    }

    override fun getAnimProgress(): Double {
        return lottieView?.progress?.toDouble() ?: 0.0
    }

    override fun getAnimVisibility(): Int {
        return lottieView?.visibility ?: GONE
    }

    override fun setAnimVisibility(visibility: Int) {
        lottieView?.visibility = visibility
    }

    override fun isAnimPlaying(): Boolean {
        return lottieView?.isAnimating == true
    }

    override fun setListener(listener: View.OnClickListener?) {
        lottieView?.setOnClickListener(listener)
    }
}
