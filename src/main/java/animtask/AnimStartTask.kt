package animtask

import com.alrivik.feature.webwindow.toolbar.operation.layer.AbsHomeTbAnimLayer

/** Tells the listener of a home toolbar animation layer that the animation started. */
class AnimStartTask(private val listener: AbsHomeTbAnimLayer.AnimatorListener?) : Runnable {
    override fun run() {
        listener?.onAnimationStart(false)
    }
}
