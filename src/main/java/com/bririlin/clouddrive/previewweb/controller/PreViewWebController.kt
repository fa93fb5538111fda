/*
 * Opens, closes and forwards events to one preview web window kept on the app's window stack.
 * onCreate must run first to capture the window manager, because closing and foreground handling
 * dereference it with !!. An open message either reroutes local files of type 2 to
 * MSG_OPEN_LOCAL_FILE or reads fid, cookie and token fields from the bundle, builds a
 * PreViewWebWindow and pushes it as a new foreground stack through MessageCenter. Later messages,
 * theme changes and notifications are forwarded to the tracked window.
 */
package com.bririlin.clouddrive.previewweb.controller

import android.content.Context
import android.os.Bundle
import android.os.Message
import com.bririlin.clouddrive.previewweb.PreViewWebWindow
import com.alrivik.ui.base.controller.AbstractController
import com.alrivik.ui.base.environment.Environment
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import messaging.MessageCenter
import messages.CardMessages
import preview.FileUtil

class PreViewWebController : AbstractController() {
    /**
     * Holds only the most recently created window. Each create overwrites it and close clears it,
     * so forwarding reaches only that window.
     */
    private var mWindow: PreViewWebWindow? = null

    private var mWindowManager: WindowManager2? = null
    fun closePreViewWebWindow() {
        mWindow?.also {
            // A negative index means the window is in no stack, so nothing is removed, but mWindow
            // is still cleared below.
            mWindowManager!!.indexOfWindowStack(it).let {
                if (it >= 0) {
                    getWindowStackManager().removeStack(it)
                }
            }
            mWindow = null
        }
    }

    fun createPreViewWebWindow(context: Context, fid: String, cookie: String, fileName: String, pwdId: String, stoken: String, fidToken: String, localPath: String, isThirdOpen: Boolean) {
        val previewWebWindow = PreViewWebWindow(context, getWindowManager(), activity, fid, cookie, fileName, pwdId, stoken, fidToken, localPath)
        this.mWindow = previewWebWindow
        previewWebWindow.controller = this
        // The window is created and its web view initialised before it is posted, so the receiver
        // of CREATE_NEW_WINDOW_STACK gets a ready window.
        previewWebWindow.dispatchLifecycleCreate()
        previewWebWindow.initWebView()
        val message = Message.obtain()
        message.what = MessageDef.CREATE_NEW_WINDOW_STACK
        message.obj = previewWebWindow
        // These flags are read by whoever handles CREATE_NEW_WINDOW_STACK, and ask for the stack
        // to be shown in front.
        message.data.putBoolean("IS_FOREGROUND", true)
        message.data.putBoolean("NEED_RESTRICT_BY_COUNT", true)
        MessageCenter.getInstance().sendMessage(message)
    }

    fun getPreViewWindowManager(): WindowManager2? {
        return mWindowManager
    }

    override fun onCreate(environment: Environment) {
        super.onCreate(environment)
        mWindowManager = environment.getWindowManager()
    }

    override fun onMessage(what: Int, message: Message) {
        if (what == CardMessages.MSG_OPEN_PREVIEW_WEB_WINDOW) {
            val data = message.data
            // Missing keys become "", so the startsWith checks below never see null.
            val localPath = data.getString("localPath", "")
            val fileName = data.getString("fileName", "")
            val sourceUri = data.getString("sourceUri", "")
            if (localPath.startsWith("/") || localPath.startsWith("file://") || sourceUri.startsWith("content://") || sourceUri.startsWith("file://")) {
                // Local files of type 2 are handed over to a separate message
                if (FileUtil.getFileType(if (!fileName.isEmpty()) fileName else localPath) == 2) {
                    MessageCenter.getInstance().sendMessage(Message.obtain().apply {
                        this.what = CardMessages.MSG_OPEN_LOCAL_FILE
                        // The bundle is copied, so the forwarded message does not share it with
                        // the one being handled. The return then stops window creation.
                        this.data = Bundle(data)
                    })
                    return
                }
            }
            val data2 = message.data
            if (data2 != null) {
                val param_fid = data2.getString("fid", "")
                val param_cookie = data2.getString("cookie", "")
                val param_plt_pwd_id = data2.getString("pwd_id", "")
                val param_plt_stoken = data2.getString("stoken", "")
                val param_plt_fid_token = data2.getString("fid_token", "")
                val param_isThirdOpen = data2.getBoolean("thirdOpen", false)
                // fileName and localPath come from the reads above, while the fid and token fields
                // come from this second read of the same bundle.
                createPreViewWebWindow(getContext(),
                    param_fid, param_cookie, fileName,
                    param_plt_pwd_id, param_plt_stoken,
                    param_plt_fid_token, localPath, param_isThirdOpen)
            } else {
                createPreViewWebWindow(getContext(),
                    "", "", "",
                    "", "",
                    "", "", false)
            }
        } else if (what == CardMessages.MSG_CLOSE_PREVIEW_WEB_WINDOW) {
            closePreViewWebWindow()
        } else {
            mWindow?.handleMessage(what, message)
        }
    }

    override fun onNotification(what: Int, message: Message) {
        if (what == NotificationDef.N_THEME_CHANGE) {
            mWindow?.applyTheme()
        } else if (what == NotificationDef.N_FOREGROUND_CHANGE) {
            // Foreground changes go to whatever window is on top, and only if it is a preview
            // window, rather than to mWindow.
            val topWindow = mWindowManager!!.getCurrentWindow()
            if (topWindow is PreViewWebWindow) {
                topWindow.onNotification(what, message)
            }
        } else {
            mWindow?.onNotification(what, message)
        }
    }

    companion object {
        private const val TAG = "PreViewWebController"
    }
}
