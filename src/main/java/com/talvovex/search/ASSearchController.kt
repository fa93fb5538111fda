/*
 * A controller that opens and closes ASSearchWindow instances in response to messages, tracking
 * opened windows in a weak-reference list. onMessage registers the controller as a window
 * listener. It then pushes a new window for MSG_OPEN_SEARCH_WINDOW, or pops or removes the given
 * window for MSG_CLOSE_SEARCH_WINDOW. When a search window is switched in, onWindowSwitch sets the
 * activity's soft input mode to adjust-resize. Each overridden method first forwards to
 * surgeonFlag's dispatch when InstrumentAPI supports its index.
 */
package com.talvovex.search

import android.content.Context
import android.os.Message
import android.view.WindowManager
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.SwitchType
import com.alrivik.ui.base.environment.windowmanager.WindowMessageListener
import com.ucweb.common.util.SystemUtil
import messages.MessageIds
import weakref.WeakReferenceList
import kotlin.math.abs

class ASSearchController : BaseController(), WindowMessageListener {

  /**
   * Entries are held weakly, so this list does not keep windows alive by itself.
   */
  private val mWindowList = WeakReferenceList<ASSearchWindow>()

  override fun onMessage(what: Int, msg: Message) {
    if (InstrumentAPI.support(surgeonFlag, "1")) {
      surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this, what, msg))
      return
    }
    windowManager.addWindowListener(this)
    when (what) {
      MessageIds.MSG_OPEN_SEARCH_WINDOW -> {
        // 这里防止重复创建的问题
        val current = System.currentTimeMillis()
        // Opens within one second of the last accepted one are dropped: after an open at t=1000
        // ms, one at 1500 ms is ignored and one at 2000 ms goes through. sLastOpenTime lives in
        // the companion, so the check spans all controller instances.
        if (abs(current - sLastOpenTime) < 1000) {
          return
        }
        sLastOpenTime = current

        // open
        val params = msg.obj as? SearchExtras ?: SearchExtras()
        val window = ASSearchWindow(context, windowManager, params)
        windowManager.pushWindow(window, true)
        // 加入窗口列表管理
        mWindowList.add(window)
        SystemUtil.hideInputMethod(context, window)
      }
      MessageIds.MSG_CLOSE_SEARCH_WINDOW -> {
        // 退出
        val target = msg.obj
        // Any other obj type is ignored and leaves the list unchanged.
        if (target is ASSearchWindow) {
          // Only the top window is popped, with arg1 nonzero passed as popWindow's flag; any other
          // search window is removed directly.
          if (windowManager.currentWindow === target) {
            windowManager.popWindow(msg.arg1 != 0)
          } else {
            windowManager.removeWindow(target, true)
          }
          mWindowList.remove(target)
        }
      }
    }
  }

  override fun onNotification(what: Int, msg: Message?) {
    if (InstrumentAPI.support(surgeonFlag, "2")) {
      surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(this, what, msg))
      return
    }
  }

  override fun onWindowSwitch(type: SwitchType?, inWindow: AbsWindow?, outWindow: AbsWindow?, inWinIsLastElement: Boolean) {
    if (InstrumentAPI.support(surgeonFlag, "3")) {
      surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this, type, inWindow, outWindow, inWinIsLastElement))
      return
    }
    if (inWindow is ASSearchWindow) {
      setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
  }

  private fun setSoftInputMode(mode: Int) {
    if (InstrumentAPI.support(surgeonFlag, "4")) {
      surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(this, mode))
      return
    }
    // Copied to a local so the null check and the call use the same value.
    val activity = activity
    if (activity != null && activity.window != null) {
      activity.window.setSoftInputMode(mode)
    }
  }

  override fun onPrePushWindow(pushWindow: AbsWindow?, contentWindow: AbsWindow?, actionBack: Boolean) {}

  companion object {
      // 热修复分发入口，支持对应方法序号时调用转交给它
      @Transient
      private var surgeonFlag: ISurgeon? = null

      private var sLastOpenTime: Long = 0

  }
}
