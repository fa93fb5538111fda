/*
 * Adapts PAGView callbacks to an AbsHomeTbAnimLayer.AnimatorListener. For start, end, cancel and
 * repeat events it posts a task wrapping the listener through ThreadManager.post, so the listener
 * is reached from that queue rather than directly inside the PAG callback. Progress updates are
 * ignored.
 */
package com.alrivik.feature.webwindow.toolbar.operation.layer

import animtask.AnimCancelTask
import animtask.AnimEndTask
import animtask.AnimStartTask
import com.ucweb.common.util.thread.ThreadManager
import org.libpag.PAGView

/**
 *
 * @desc: pag动画监听器
 * @path: com.alrivik.feature.webwindow.toolbar.operation.layer.PagAnimListener
 */
class PagAnimListener(val listener: AbsHomeTbAnimLayer.AnimatorListener?) :
    PAGView.PAGViewListener {
    override fun onAnimationStart(pagView: PAGView) {
        ThreadManager.post(
            2, AnimStartTask(
                listener
            )
        )
    }

    override fun onAnimationEnd(pagView: PAGView) {
        ThreadManager.post(
            2, AnimEndTask(
                listener
            )
        )
    }

    override fun onAnimationCancel(pagView: PAGView) {
        ThreadManager.post(
            2, AnimCancelTask(
                listener
            )
        )
    }

    override fun onAnimationRepeat(pagView: PAGView) {
        ThreadManager.post(
            2, AnimCancelTask(
                listener
            )
        )
    }

    override fun onAnimationUpdate(view: PAGView) {}
}
