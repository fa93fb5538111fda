/*
 * Base for a background layer behind a draggable study result window, built from a normal
 * container and a floating container that is repositioned as the window is dragged. Each emission
 * of the presenter's readyLiveData, observed with the presenter as lifecycle owner and whatever
 * its value, attaches the normal container once. When the camera window has a drag layout, each
 * emission also re-attaches the floating container and registers for drag offsets. Subclasses fill
 * the containers through the two hooks and may override the event methods. The drag listener is
 * removed on destroy.
 */
package com.alrivik.feature.study.result.study.framework.bgview

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alrivik.feature.study.result.study.framework.draglayout.StudyDragLayoutListener
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import jsapi.JsApiCallback
import org.json.JSONObject
import wc2.detachFromParent
import wc2.makeVisible


abstract class AbsStudyResultBgView<T : AbsStudyResultPresenter<*>>(
    context: Context,
    protected val presenter: T
) : FrameLayout(context), StudyDragLayoutListener, DefaultLifecycleObserver {

    /**
     * 放置不需要参与弹窗拖动的view
     */
    protected val mFloatingContainer: FrameLayout = FrameLayout(context)

    /**
     * 需要参与弹窗拖动的view
     */
    protected val mNormalContainer: FrameLayout = FrameLayout(context)

    init {
        presenter.readyLiveData.observe(presenter) { ready -> onStateChanged(ready) }
    }

    private fun onStateChanged(ready: Boolean) {
        // The normal container is added and filled on the first emission only; later ones keep it.
        if (mNormalContainer.parent == null) {
            addView(mNormalContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            onNormalContainerAdded(mNormalContainer)
        }
        presenter.getCameraWindow()?.studyWebViewDragLayout?.let { dragLayout ->
            dragLayout.addDragListener(this)
            // Detaching first lets later emissions re-add the floating container without the error
            // addView raises for a view that already has a parent; its height is the drag layout's
            // minimum top margin.
            mFloatingContainer.detachFromParent()
            addView(
                mFloatingContainer,
                LayoutParams(LayoutParams.MATCH_PARENT, dragLayout.minTopMargin)
            )
            onFloatingContainerAdded(mFloatingContainer)
        }

    }

    /**
     * 在不参与弹窗拖动的容器封装创建后执行,可用来添加一些共用的view
     */
    open fun onFloatingContainerAdded(container: FrameLayout) {}


    /**
     * 在参与弹窗拖动的容器封装创建后执行,可用来添加一些共用的view
     */
    abstract fun onNormalContainerAdded(container: FrameLayout)


    /**
     * By default this does nothing; subclasses override it to handle events by name.
     */
    open fun dispatchEvent(eventName: String, data: JSONObject?) {
    }

    open fun dispatchEventWithCallback(eventName: String, data: JSONObject?, callback: JsApiCallback?) {
    }


    /**
     * 弹窗拖动监听的回调
     */

    override fun onDragOffsetChanged(open: Boolean, topMargin: Int) {
        mFloatingContainer.makeVisible()
        // Keeps the container's bottom edge at topMargin, e.g. topMargin 300 with a measured
        // height of 200 gives translationY 100.
        mFloatingContainer.translationY = topMargin - mFloatingContainer.measuredHeight.toFloat()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        presenter.getCameraWindow()?.studyWebViewDragLayout?.removeDragListener(this)
    }

}
