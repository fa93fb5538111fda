/*
 * Builds the correction result screen on a black background and drives it from the presenter's
 * LiveData. When the normal container is added, it stacks three layers: a scroll and zoom layer
 * holding the image layout, a back button at the top left, and a loading panel at the bottom. It
 * then registers observers for its state. The enable flag removes the loading panel, a timeout
 * stops the scan effect and shows the timeout state, and a loading signal restarts both. A
 * question rect turns on scrolling and centers on that rect. Events dispatched to this view also
 * reach the image layout.
 */
package com.alrivik.feature.study.result.study.correct.homework.bgview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.feature.study.result.study.correct.loading.CorrectLoadingState
import com.alrivik.feature.study.result.study.correct.loading.CorrectLoadingView
import com.alrivik.feature.study.result.study.framework.bgview.AbsStudyResultBgView
import correctstat.CorrectPageTracker
import org.json.JSONObject
import study.result.correct.HomeworkCorrectResultPresenter
import util.DimenUtil
import viewutil.removeFromParent

/**
 * 批改绘制内容主视图
 * 管理图片缩放\滑动层、返回按钮、加载界面及其对presenter数据的监听
 */
@SuppressLint("ViewConstructor")
class CorrectResultBgView(context: Context, presenter: HomeworkCorrectResultPresenter)
    : AbsStudyResultBgView<HomeworkCorrectResultPresenter>(context, presenter) {

    // 加载界面
    private var loadingView: CorrectLoadingView? = null

    // 缩放\滑动布局
    private val scrollLayout = CorrectImageScrollLayout(context, presenter)

    // 批改图片的绘制主体
    private var imageLayout: CorrectImageLayout? = null

    // 批改过程的打点实现
    private val correctStat = CorrectPageTracker(presenter)

    /**
     * Turning off clipping here and on the parent lets children draw past their own bounds.
     */
    init {
        clipChildren = false
        clipToPadding = false
        setBackgroundColor(Color.BLACK)
    }

    fun getCorrectStat() = correctStat

    override fun onNormalContainerAdded(parent: FrameLayout) {
        // 允许子View绘制超出范围
        parent.clipChildren = false
        parent.clipToPadding = false

        // 初始化图片缩放\滑动控制层
        imageLayout = CorrectImageLayout(context, presenter)
        // The image layout only exists from this point on, so the earlier safe calls in
        // dispatchEvent, onTimeout and onLoadingChanged do nothing until this method has run.
        scrollLayout.addView(imageLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        // 触摸事件交给图片层处理
        scrollLayout.setTouchTarget(imageLayout)
        // 初始不允许滑动，收到题目区域后再开启
        scrollLayout.setScrollEnabled(false)
        // The scroll layer is added first, so the back button and loading panel added after it
        // draw on top of it.
        parent.addView(scrollLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        // 初始化返回按钮
        val buttonSize = DimenUtil.dp2px(32f)
        val button = ImageView(context).apply {
            setImageResource(R.drawable.ic_homework_correct_back)
            setOnClickListener {
                onBackClick()
            }
        }
        parent.addView(button, FrameLayout.LayoutParams(buttonSize, buttonSize).apply {
            gravity = Gravity.LEFT
            topMargin = DimenUtil.dp2px(14f)
            leftMargin = DimenUtil.dp2px(20f)
        })

        // 底部加载界面
        val defaultHeight = DimenUtil.dp2px(190f)
        loadingView = CorrectLoadingView(context, presenter).apply {
            setState(CorrectLoadingState.LOADING)
        }
        // The loading panel has a fixed height of 190dp and is anchored to the bottom over the
        // image.
        parent.addView(loadingView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, defaultHeight).apply {
            gravity = Gravity.BOTTOM
        })

        // NOTE:收敛所有对外监听
        // 整个过程出题或超时都在这个地方控制loading界面的显示\隐藏
        presenter.correctEnabledLiveData.observe(presenter) { enable ->
            onLoadingVisibilityChanged(enable)
        }
        // If homeworkResultData is null at this moment, neither the timeout observer nor the
        // loading observer is registered, and nothing here registers them later.
        presenter.homeworkResultData?.timeoutLiveData?.observe(presenter) { timeout ->
            onTimeout(timeout)
        }
        presenter.homeworkResultData?.loadingLiveData?.observe(presenter) { loading ->
            onLoadingChanged(loading)
        }

        presenter.dragRectLiveData.observe(presenter) { rect ->
            // 收到题目区域后开启滑动并居中显示
            scrollLayout.setScrollEnabled(true)
            // Centering works on a copy, so any change centerQuestionRect makes does not touch the
            // Rect held by the LiveData.
            val rectClone = Rect(rect)
            scrollLayout.centerQuestionRect(rectClone)
        }
    }

    override fun dispatchEvent(eventName: String, json: JSONObject?) {
        super.dispatchEvent(eventName, json)
        // The parent class handles the event first, then the image layout receives it.
        imageLayout?.onCorrectEvent(eventName, json)
    }

    private fun onLoadingVisibilityChanged(enable: Boolean) {
        // 可批改时移除加载界面
        if (enable) {
            // Only true acts; false leaves the panel as it is. The reference is kept, so later
            // setState calls from timeout or loading reach the detached view.
            loadingView?.let {
                it.removeFromParent()
            }
        }
    }

    private fun onBackClick() {
        presenter.close()
    }

    private fun onTimeout(timeout: String) {
        // 显示超时状态
        imageLayout?.stopScanEffect()
        loadingView?.setState(CorrectLoadingState.TIMEOUT)
    }

    private fun onLoadingChanged(loading: Boolean) {
        // 显示加载进度
        if (!loading) return
        imageLayout?.startScanEffect()
        loadingView?.setState(CorrectLoadingState.LOADING)
    }
}
