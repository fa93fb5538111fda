/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout that shows a looping Lottie loading
 * animation. The constructor builds a hidden 60dp container holding a centered 30x22dp animation
 * view. onStateChanged then shows, starts, stops and hides it as the layout moves through refresh
 * states, and onFinish sets how long the finished state is held.
 */
package com.alrivik.chat_native.slide

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import dimen.DimenUtils

class LottieRefreshHeader(context: Context) : SimpleComponent(context, null, 0), RefreshHeader {

    private val lottieView: LottieAnimationView = LottieAnimationView(context)

    private val container: FrameLayout = FrameLayout(context)

    init {
        // 1. 设置加载动画文件
        lottieView.setAnimation("lottie/loading/data.json")
        // RESTART with INFINITE loops from the first frame until a state change cancels it.
        lottieView.repeatMode = android.animation.ValueAnimator.RESTART
        lottieView.repeatCount = android.animation.ValueAnimator.INFINITE

        // 2. 配置容器布局
        val params=LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPxI(60f)
        )
        addView(container, params)
        container.visibility = View.GONE

        // 3. 添加动画 View
        val animParams = FrameLayout.LayoutParams(DimenUtils.dpToPxI(30f), DimenUtils.dpToPxI(22f)).apply {
            gravity = Gravity.CENTER
        }
        container.addView(lottieView, animParams)
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        when (newState) {
            RefreshState.PullDownToRefresh, RefreshState.Refreshing -> {
                // 下拉或刷新中显示动画
                container.visibility = View.VISIBLE
                // Prevents repeated PullDownToRefresh callbacks from restarting playback; a pull
                // that moves on into Refreshing keeps the same run going.
                if (!lottieView.isAnimating) {
                    lottieView.playAnimation()
                }
            }
            // There is no play call here, so the animation runs only if an earlier
            // PullDownToRefresh already started it.
            RefreshState.ReleaseToRefresh -> {
                // 释放刷新时显示容器
                container.visibility = View.VISIBLE
            }
            // The container stays visible here; only the later None state hides it.
            RefreshState.RefreshFinish -> {
                // 刷新完成后停止动画
                if (lottieView.isAnimating) {
                    lottieView.cancelAnimation()
                    // Resetting to frame zero makes the next pull start from the beginning.
                    lottieView.progress = 0f
                }
            }
            RefreshState.None -> {
                // 空闲状态隐藏容器并停止动画
                container.visibility = View.GONE
                if (lottieView.isAnimating) {
                    lottieView.cancelAnimation()
                    lottieView.progress = 0f
                }
            }
            else -> {
                // 其它状态
            }
        }
    }

    // 如果想在刷新完成后有额外动画，也可在此处处理
    override fun onFinish(
        refreshLayout: RefreshLayout,
        success: Boolean
    ): Int {
        // SmartRefreshLayout waits this many milliseconds after the refresh finishes before it
        // retracts the header.
        return 300
    }
}
