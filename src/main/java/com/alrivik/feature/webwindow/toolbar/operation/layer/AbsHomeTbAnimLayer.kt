/*
 * An abstract ConstraintLayout for a toolbar animation whose subclass backs it with one inner
 * animation view, either a Lottie or a PAG player. The base constructor passes its four size and
 * margin arguments to layoutAnimView, so the inner view is created and added while the base class
 * is being constructed. The other abstract methods then load data into that view, report its
 * progress, visibility and play state, and forward click and animator listeners to it.
 */
package com.alrivik.feature.webwindow.toolbar.operation.layer

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 *
 * @desc: 工具栏动画view父类,兼容pag和lottie两种动画格式
 * @path: com.alrivik.feature.webwindow.toolbar.operation.layer.AbsHomeTbAnimLayer
 */
abstract class AbsHomeTbAnimLayer @JvmOverloads constructor(
    context: Context,
    lottieViewWidth: Int,
    lottieViewHeight: Int,
    lottieLeftMargin: Int,
    lottieBottomMargin: Int,
) : ConstraintLayout(context) {

    init {
        layoutAnimView(lottieViewWidth, lottieViewHeight, lottieLeftMargin, lottieBottomMargin)
    }

    /**
     * 加载动画资源文件数据
     * @param progress 仅lottie使用，值大于0时，
     *              会将动画progress设定为progress对应的进度
     */
    abstract fun loadAnimData(
        imageBaseDir: String?,
        resourceDir: String?,
        repeatCount: Int,
        useAssetFolder: Boolean,
        forceDay: Boolean,
        progress: Float,
    )

    /**
     * 动画监听器
     */
    abstract fun setAnimatorListener(animatorListener: AnimatorListener?)

    /**
     * 获取当前动画进度
     */
    abstract fun getAnimProgress(): Double

    /**
     * 获取动画view的可见性
     */
    abstract fun getAnimVisibility(): Int

    /**
     * 设置动画view的可见性
     */
    abstract fun setAnimVisibility(visibility: Int)

    /**
     * 动画是否正在播放
     */
    abstract fun isAnimPlaying(): Boolean

    /**
     * 布局动画view
     */
    protected abstract fun layoutAnimView(
        lottieViewWidth: Int,
        lottieViewHeight: Int,
        lottieLeftMargin: Int,
        lottieBottomMargin: Int
    )

    /**
     * 设置动画view的点击事件
     */
    abstract fun setListener(listener: View.OnClickListener?)

    /**
     * Callback for the start and end of the animation; each method receives a cancelAble flag
     * supplied by whoever reports the event.
     */
    interface AnimatorListener {
        fun onAnimationStart(cancelAble: Boolean)
        fun onAnimationEnd(cancelAble: Boolean)
    }
}
