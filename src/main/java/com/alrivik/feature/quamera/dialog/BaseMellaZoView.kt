/*
 * Base panel view that connects a dialog state source to the rendering and lifecycle handling of
 * its subclass. initObserve first dispatches Init, then replaces any earlier collection job with
 * one that collects the state source's flow into renderState on the main dispatcher. Each of show,
 * showed, dismiss and dismissed reports its phase to the view model at once, then hands the same
 * phase to handleEvent in a coroutine. Each of those coroutines runs in a new Main scope whose Job
 * is not kept.
 */
package com.alrivik.feature.quamera.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import com.alrivik.feature.aipicvideo.MellaZoDialogStateSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 提供 AI 绘图核心生命周期和状态流分支的抽象层
 */
abstract class BaseMellaZoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Passes null attributes so a style can be given without an AttributeSet.
     */
    constructor(context: Context, defStyleAttr: Int) : this(context, null, defStyleAttr)

    /**
     * Only the state collector is tracked, so calling initObserve again cancels the old collector
     * and does not add a second one.
     */
    private var initObserveJob: Job? = null

    // 子类约束 1：必须提供各自的 ViewModel 取用能力
    abstract fun getViewModel(): MellaZoDialogStateSource?

    // 子类约束 2：必须提供挂载的 Presenter 代理
    abstract fun bindPresenter(presenter: PointerPresenter)

    // 子类约束 3：接收键盘高度
    abstract fun setKeyboardHeight(keyboardHeight: Int)

    // 子类约束 4：如何展现不同的页面状态
    abstract suspend fun renderState(state: MellaZoDialogData)

    // 子类约束 5：响应面板的生命周期状态
    abstract suspend fun handleEvent(event: PanelViewState)

    // 子类约束 6：获取内部输入框控制权
    abstract fun getEditableView(): AppCompatEditText

    // 子类约束 7：释放资源
    abstract fun release()

    /**
     * 开始观察：先分发 Init 状态，再收集 ViewModel 的状态流并交给子类渲染
     */
    open fun initObserve() {
        // Init runs in its own untracked coroutine, so the cancel below never affects it.
        CoroutineScope(Dispatchers.Main).launch {
            handleEvent(PanelViewState.Init)
        }
        initObserveJob?.cancel()
        initObserveJob = CoroutineScope(Dispatchers.Main).launch {
            // With no view model or no flow, the coroutine ends without rendering anything and is
            // not retried.
            val viewModel = getViewModel() ?: return@launch
            val flow = viewModel.getDialogState() ?: return@launch
            // Suspends until the job is cancelled or the flow completes.
            flow.collect {
                renderState(it)
            }
        }
    }

    /**
     * 显示/隐藏前后的回调：先通知 ViewModel，再在主线程分发给子类
     */
    open fun show() {
        val viewModel = getViewModel()
        // The view model hears the phase synchronously, before the subclass, whose handler runs
        // once the Main launch is dispatched.
        viewModel?.handleDialogAction(PanelViewState.ShowBefore)
        CoroutineScope(Dispatchers.Main).launch {
            handleEvent(PanelViewState.ShowBefore)
        }
    }

    open fun showed() {
        val viewModel = getViewModel()
        viewModel?.handleDialogAction(PanelViewState.ShowAfter)
        CoroutineScope(Dispatchers.Main).launch {
            handleEvent(PanelViewState.ShowAfter)
        }
    }

    open fun dismiss() {
        val viewModel = getViewModel()
        viewModel?.handleDialogAction(PanelViewState.DismissBefore)
        CoroutineScope(Dispatchers.Main).launch {
            handleEvent(PanelViewState.DismissBefore)
        }
    }

    open fun dismissed() {
        val viewModel = getViewModel()
        viewModel?.handleDialogAction(PanelViewState.DismissAfter)
        CoroutineScope(Dispatchers.Main).launch {
            handleEvent(PanelViewState.DismissAfter)
        }
    }
}
