/*
 * Shows the cloud-drive Flutter page inside a full-screen window and maps the window manager's
 * state changes onto the Flutter view's lifecycle. The constructor sets up a window with no swipe
 * gesture or status bar, one FrameLayout layer and callbacks that ignore every event.
 * loadCloudDrivePage builds the page URL, creates the wrapper and hosts it in a
 * CloudDriverFlutterManagerView, which starts it. onWindowStateChange then drives start, pause,
 * resume, stop, create and destroy on the same wrapper, which this window also holds.
 */
package com.bririlin.mainpageforflutter

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.alrivik.feature.flutter.FlutterViewManager
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.network.URLUtil
import com.ui.edittext.ContextMenuItem
import codec.UrlEncoder
import org.json.JSONObject
import java.util.HashMap

/**
 * description: 云盘Flutter页面
 */
class CloudDriverFlutterWindow(context: Context?) : AbsWindow(context) {
    /**
     * The same wrapper is handed to the manager view, so both this window and that view forward
     * lifecycle calls to it.
     */
    private var flutterView: NewFlutterViewWrapper? = null

    init {
        setEnableSwipeGesture(false)
        setStatusBarShow(false)
        addLayer(FrameLayout(getContext()))
        setWindowCallBacks(EmptyWindowCallback())
    }

    /**
     * Every method is empty or returns false or null, so no key event is reported as consumed and
     * nothing outside this window hears of exit or context-menu events.
     */
    private class EmptyWindowCallback : WindowCallbacks {
        override fun onWindowStateChange(abstractWindow: AbsWindow?, state: Byte) {}
        override fun onWindowKeyEvent(abstractWindow: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
            return false
        }

        override fun onWindowExitEvent(byFromBackKey: Boolean) {}
        override fun onGetViewBehind(view: View?): View? {
            return null
        }

        override fun popBackgroundWindow(abstractWindow: AbsWindow?) {}
        override fun onContextMenuShow() {}
        override fun onContextMenuHide() {}
        override fun onContextMenuItemClick(item: ContextMenuItem?, data: Any?) {}
    }

    fun loadCloudDrivePage() {
        // The three nested maps become one JSON object such as
        // {"statParams":{"entry":"apphome"},"flutter_view_mode":{"immerse":true},"params":{"pageType":"home"}},
        // with key order not fixed. It is URL-encoded and appended to the page URL as the
        // qk_params query parameter.
        val params: MutableMap<String, Any> = HashMap()
        val statParams: MutableMap<String, Any> = HashMap()
        statParams["entry"] = "apphome"
        params["statParams"] = statParams
        val flutterViewMode: MutableMap<String, Any> = HashMap()
        flutterViewMode["immerse"] = true
        params["flutter_view_mode"] = flutterViewMode
        val flutterParams: MutableMap<String, Any> = HashMap()
        flutterParams["pageType"] = "home"
        params["params"] = flutterParams
        var url = URLUtil.appendParam("https://www.clouddisk.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main", "qk_params",
            UrlEncoder.encode(JSONObject(params).toString()), true)
        //添加flutter页面
        if (getContext() is AppCompatActivity) {
            // A wrapper is created only for an AppCompatActivity context; with any other context
            // nothing is created and the window keeps its empty layer.
            flutterView =
                FlutterViewManager.getInstance().createWrapper(getContext() as AppCompatActivity?, url, null, false)
            val layerContainer = layerContainer
            if (layerContainer != null) {
                // Clearing the layer first makes a repeated call replace the previous page instead
                // of stacking a second one; the manager view starts the wrapper itself, so no
                // start call follows here.
                layerContainer.removeAllViews()
                val flutterManagerView = CloudDriverFlutterManagerView(getContext())
                flutterManagerView.attachFlutterView(flutterView)
                layerContainer.addView(flutterManagerView)
            }
        }
    }

    /**
     * Each recognised state code forwards one or two lifecycle steps in a fixed order. For
     * example, 11 and 5 run pause then stop, 8 and 2 run start then resume, and 12 hides the soft
     * keyboard before create; codes not listed do nothing.
     */
    override fun onWindowStateChange(windowState: Byte) {
        super.onWindowStateChange(windowState)
        // Exceptions from the wrapper are swallowed, so a failing lifecycle step does not escape
        // into the window manager's state dispatch.
        try {
            if (windowState == 17.toByte()) {
                flutterView?.onStart()
            } else if (windowState == 16.toByte()) {
                flutterView?.onPause()
            } else if (windowState == 20.toByte()) {
                flutterView?.onResume()
            } else if (windowState == 19.toByte()) {
                flutterView?.onStop()
            } else if (windowState == 11.toByte()) {
                flutterView?.onPause()
                flutterView?.onStop()
            } else if (windowState == 8.toByte()) {
                flutterView?.onStart()
                flutterView?.onResume()
            } else if (windowState == 13.toByte()) {
                flutterView?.onDestroy()
            } else if (windowState == 12.toByte()) {
                SystemUtil.hideInputMethod(getContext(), this)
                flutterView?.onCreate()
            } else if (windowState == 2.toByte()) {
                flutterView?.onStart()
                flutterView?.onResume()
            } else if (windowState == 5.toByte()) {
                flutterView?.onPause()
                flutterView?.onStop()
            } else if (windowState == 1.toByte()) {
                flutterView?.onResume()
            }
        } catch (ignored: Exception) { }
    }
}
