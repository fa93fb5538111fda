/*
 * A transition that animates nothing: enter and exit report completion to the callback at once,
 * and cancel does nothing.
 */
package app.search.transition

import searchkeyboard.AppBarOffsetListener
import searchkeyboard.AudioBinderInterface

class NoopTransition(listener: AppBarOffsetListener) : AddMorePageData(listener) {

    /**
     * Both `scene` and `animated` are ignored, and a null callback means nobody is notified.
     */
    override fun enter(scene: String, callback: AudioBinderInterface?, animated: Boolean) {
        if (callback == null) {
            return
        }
        callback.onFinished()
    }

    override fun exit(target: String, callback: AudioBinderInterface?) {
        if (callback == null) {
            return
        }
        callback.onFinished()
    }

    override fun cancel() {
    }
}
