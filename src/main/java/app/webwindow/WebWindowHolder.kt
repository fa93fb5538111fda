/*
 * Keeps one pooled WebWindow controller, shared through SingletonHolder.instance. show must be
 * called first: until then getWindow returns null and pause, resume and setVisible do nothing.
 */
package app.webwindow

import androidx.appcompat.app.AppCompatActivity
import com.alrivik.feature.webwindow.WebWindow
import pool.ItemFactory

/**
 * 负责webwindow 的预创建
 */
class WebWindowHolder {

    private var controller: WebWindowController? = null

    /**
     * A destroyed activity leaves any earlier controller in place. Otherwise the new controller,
     * with a pool size of one, no auto-fill and bound to the activity's lifecycle, replaces the
     * previous one.
     */
    fun show(activity: AppCompatActivity, factory: ItemFactory<WebWindow>) {
        if (activity.isDestroyed) {
            return
        }
        val controller = WebWindowController(factory)
        controller.setFactory(factory)
        controller.setPoolSize(1)
        controller.setAutoFill(false)
        controller.bindLifecycle(activity)
        this@WebWindowHolder.controller = controller
    }

    fun getWindow() : WebWindow? {
        return controller?.acquire() as WebWindow?
    }

    fun pause() {
        controller?.pause()
    }

    fun resume() {
        controller?.resume()
    }

    fun setVisible(visible: Boolean) {
        controller?.fill(visible)
    }

    object SingletonHolder {
        @JvmStatic
        val instance = WebWindowHolder()
    }
}
