/*
 * Drives the cloud drive home window. On CREATE_WINDOW it builds one CDHomePageWindow and asks the
 * message center to push it as a new window stack. It then routes incoming messages and
 * notifications to that stored window, to whichever window is in front, or to shared helpers such
 * as BubbleManager, CloudDriveRouter and MessageCenter. onCreate must run first, because it stores
 * the window manager that several branches dereference. Login and logout notifications broadcast
 * an account-state event to the JS layer and create or drop the CloudGroupService, which
 * initGroupService builds lazily and registers as the group callback delegate.
 */
package com.bririlin.clouddrive.homepage.main.window.controller

import android.content.Context
import android.os.Message
import android.util.Log
import app.clouddrive2.CloudDriveRouter
import cloudgroup.CloudGroupService
import cloudgroup.CloudGroupConfigTask
import com.elmeza.group.GroupCallbackDelegate
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.bririlin.clouddrive.homepage.main.window.CDHomePageWindow
import com.bririlin.clouddrive.homepage.model.BubbleManager
import com.bririlin.clouddrive.homepage.model.CloudDriveTipItem
import com.bririlin.clouddrive.homepage.model.UserInfo
import com.uc.base.account.service.account.login.ThirdParyBean
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.account.AccountJsonHelper
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper
import com.alrivik.feature.personal.login.LoginTypeMapper
import com.alrivik.ui.base.controller.AbstractController
import com.alrivik.ui.base.environment.Environment
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.thread.ThreadManager
import app.flag.FeatureFlag
import featureswitch.FeatureSwitch
import messagecenter.MessageCenter
import messages.CardMessages
import openfile.OpenRequest
import com.alrivik.feature.account.AccountManager
import logging.Logger2
import account.AccountHolder
import java.util.Collections
import org.json.JSONObject

/**
 * 应用首页 Controller
 * 主要控制首页的创建和添加到新的 WindowStack
 */
open class CDHomePageController : AbstractController() {
    /**
     * The home window built by createCloudDriveHybridWindow. It is null until CREATE_WINDOW
     * arrives and is replaced if a later call builds another window; most branches skip their work
     * while it is null.
     */
    private var window: CDHomePageWindow? = null
    /**
     * Created lazily by initGroupService and registered with GroupCallbackDelegate.
     */
    private var mGroupService: CloudGroupService? = null

    private var mWindowManager: WindowManager2? = null

    /**
     * Order matters here. The window manager is stored first, then the environment flags are set,
     * and then the group service is created and registered without running initialize or the
     * config task.
     */
    override fun onCreate(environment: Environment) {
        super.onCreate(environment);
        mWindowManager = environment.getWindowManager()
        initCDEnvironment()
        initGroupService(false)
    }


    override fun onMessage(id: Int, msg: Message) {
        // This when has no subject, so branches are tested top to bottom and only the first true
        // one runs. Most compare id, but some compare msg.what; unmatched ids fall through to the
        // home window's own onMessage.
        when {
            id == CardMessages.CREATE_WINDOW -> {
                // arg1 carries the tab index the new window opens on. Once the window exists, the
                // group service is fully initialized.
                createCloudDriveHybridWindow(context, msg.arg1)
                initGroupService(true)
            }

            id == CardMessages.HIDE_TOP_FLUTTER -> {
                // If the front window is a home window, it hides its own top view with false;
                // otherwise the stored home window hides it with true.
                val w = mWindowManager!!.getCurrentWindow()
                if (w is CDHomePageWindow) {
                    w.hideTopFlutterView(false)
                } else {
                    window!!.hideTopFlutterView(true)
                }
            }

            id == CardMessages.SHOW_TOP_FLUTTER -> {
                val w = mWindowManager!!.getCurrentWindow()
                if (w is CDHomePageWindow) {
                    val ret = msg.obj
                    // Only a String payload is passed on, such as the bottom_upload string sent by
                    // sendBottomUploadEvent; other payloads are ignored.
                    if (ret is String) {
                        w.showTopFlutterView(ret)
                    }
                }
            }

            id == CardMessages.HIDE_BOTTOM_BAR -> {
                window!!.setBottomBarVisible(false)
            }

            id == CardMessages.SHOW_BOTTOM_BAR -> {
                window!!.setBottomBarVisible(true)
            }

            id == CardMessages.UPDATE_BADGE -> {
                val ret = msg.obj
                if (ret is Int && window != null) {
                    window?.setBottomBarBadge(ret)
                }
            }

            id == MessageDef.MSG_SEND_SHOW_BUBBLE -> {
                try {
                    if (window != null) {
                        val tip = msg.obj as? CloudDriveTipItem
                        if (tip != null) {
                        // A sortIndex of 1 goes through BubbleManager.enqueueNow and any other
                        // value through enqueueAsync. A payload that is not a CloudDriveTipItem is
                        // dropped by the safe cast.
                        if (tip.sortIndex == 1) {
                            BubbleManager.enqueueNow(tip)
                        } else {
                            BubbleManager.enqueueAsync(tip)
                        }

                        }
                    }
                } catch (e: Exception) {
                    Logger2.onCaughtException()
                }
            }

            id == CardMessages.SWITCH_TAB -> {
                // The tab can be named by a String or a JSONObject; any other payload type is
                // ignored.
                val arg = msg.obj
                if (arg is String && window != null) {
                    window?.switchBottomBar(arg, true)
                } else if (arg is JSONObject && window != null) {
                    window?.switchBottomBar(arg, true)
                }
            }

            id == MessageDef.MSG_SEND_CLOSE_NU_CARD_BY_STATUS_CHANGED -> {
                // do-nothing
            }

            id == CardMessages.SWITCH_PAGE -> {
                try {
                    // A null or non-Int payload throws here and is caught and logged below, so the
                    // page stays unchanged.
                    val page = msg.obj as Int
                    if (window != null) {
                        window?.switchPage(page, true)
                    }
                } catch (e: Exception) {
                    Logger2.onCaughtException()
                }
            }

            id == CardMessages.REFRESH_USER_THROTTLED -> {
                try {
                    val item = (msg.obj as UserInfo?)
                    item?.let { window?.updateUserInfoThrottled(it) }
                } catch (e: Exception) {
                    Logger2.onCaughtException()
                }
            }

            id == CardMessages.REFRESH_USER -> {
                try {
                    val item = (msg.obj as UserInfo?)
                    if (window != null) {
                        item?.let { window?.updateUserInfo(it) }
                    }
                } catch (e: Exception) {
                    Logger2.onCaughtException()
                }
            }

            msg.what == MessageDef.MSG_SHOW_CAPTION_FINISH_BUBBLE -> {
                // Each early return leaves onMessage entirely: no bubble is shown without a home
                // window, while the feature flag is off, or while the chat tab is showing.
                val preloadWindow = window ?: return
                // 如果 ChatEnabled 不可用，不展示气泡
                if (!FeatureFlag.isEnabled()) return

                // 如果当前处于 chat tab，不展示气泡
                if (preloadWindow.isChatViewTab) {
                    Log.e("ChatCaptionStatusHelper", "当前处于 chat tab，不展示气泡")
                    return
                }
                val tipsItem =
                    CloudDriveTipItem(
                        id = "chat_tab_pop_${AccountHolder.currentAccount.getUid()}",
                        content = "准备就绪",
                        type = 2,
                        durationMs = 5000L,
                    )

                // Show bubble tip
                BubbleManager.enqueueAsync(tipsItem)
            }

            id == CardMessages.REFRESH_FLUTTER_TAB -> {
                @Suppress("KotlinConstantConditions")
                if (window != null) {
                    // The payload is turned into a string, so a null obj arrives as the text null.
                    window?.refreshTabFlutterPage((msg.obj).toString())
                }
            }
            msg.what == MessageDef.MSG_CONFIRM_GROUP_HOST_SERVICE_INIT -> {
                initGroupService(true)
            }
            msg.what == CardMessages.CLEAR_IMAGE_CACHE -> {
                CloudAppPlugin.clearImageDiskCache()
            }
            msg.what == CardMessages.OPEN_FILE -> {
                val param = msg.obj
                if (param != null) {
                    // One callback instance serves whichever branch runs, and the open call is
                    // posted to the background thread. An OpenRequest supplies both fid and
                    // params; any other payload becomes the fid through toString, with null
                    // params.
                    val callback = OpenFileCallback()
                    when (param) {
                        is OpenRequest -> {
                            val fid = param.getFid()
                            val params = param.getParams()
                            ThreadManager.post(ThreadManager.THREAD_BACKGROUND) {
                                CloudDriveRouter.openCloudFileByFid(
                                    callback,
                                    fid,
                                    params,
                                    false, null, null, Collections.emptyMap()
                                )
                            }
                        }

                        else -> {

                            val fid = param.toString()
                            ThreadManager.post(ThreadManager.THREAD_BACKGROUND) {
                                CloudDriveRouter.openCloudFileByFid(
                                    callback,
                                    fid,
                                    null,
                                    false, null, null, Collections.emptyMap()
                                )
                            }
                        }
                    }
                }
            }

            id == CardMessages.FORWARD -> {
                val msgUrl = if (msg.obj is String) msg.obj as String else ""
                val windowExists = window != null
                Integer.toHexString(msgUrl.hashCode())
                if (windowExists) {
                    window?.onMessage(id, msg)
                }
            }
            id == CardMessages.OPEN_HOME -> {
                // A payload that is not a JSONObject is passed as null, which handleOpenHomePage
                // treats as having no action.
                val json = if (msg.obj is JSONObject) msg.obj as JSONObject else null
                handleOpenHomePage(json)
            }
            else -> {
                window?.onMessage(id, msg)
            }

        }
    }

    /**
     * Brings the home window to the front: it finds the stack whose root is the window, switches
     * to it if found (index 0 or more), and opens page 0. With action bottom_upload it then waits
     * 300 ms on the UI thread before sending SHOW_TOP_FLUTTER. That branch only acts when the
     * current window is a CDHomePageWindow, so the message goes out after the stack switch.
     */
    private fun handleOpenHomePage(json: JSONObject?) {
        val w = this.window ?: return

        // 提取 JSON 中的 action 字段（如果存在）
        val action = json?.optString("action") ?: ""

        val homeStack = mWindowManager!!.indexOfStackWithRoot(w)
        if (homeStack >= 0) {
            mWindowManager!!.switchToStack(homeStack, true)
        }
        w.switchPage(0, true)

        // 如果是底部上传入口，延迟发送消息
        if ("bottom_upload" == action) {
            val pendingTask = Runnable { sendBottomUploadEvent() }
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, pendingTask, 300L)
        }
    }

    override fun onNotification(id: Int, msg: Message) {
        when (id) {
            NotificationDef.ACCOUNT_LOGIN_SUCCESS -> {
                // 发送全局广播事件，包含登录方式
                var loginType = AccountDefine.LoginChannel.NONE
                val arg = msg.obj
                if (arg is AccountDefine.LoginChannel) {
                    // 已传递 LoginType，直接使用
                    loginType = arg
                } else if (arg is ThirdParyBean) {
                    // 从 ThirdParyBean 映射
                    loginType = LoginTypeMapper.toLoginType(arg)
                }
                // The account event is broadcast before the window updates, and
                // initGroupService(true) then sets up the group service for the new account.
                handleAccountChanged(true, loginType)
                // 更新首页状态
                window?.onAccountStateChanged(true)
                initGroupService(true)
            }

            NotificationDef.ACCOUNT_LOGOUT_SUCCESS -> {
                // 发送全局广播事件
                handleAccountChanged(false, null)
                // 更新首页状态
                window?.onAccountStateChanged(false)
                // Clearing the field lets the next initGroupService build a fresh CloudGroupService for
                // the new account.
                GroupCallbackDelegate.getInstance().setDelegate(null)
                mGroupService = null
            }

            // Any profile or membership change makes the window refresh its body content.
            NotificationDef.ACCOUNT_PROFILE_CHANGE,
            NotificationDef.ACCOUNT_UPDATE_USER_INFO_SUCCESS,
            NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED,
            NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_TYPE_CHANGED -> {
                window?.refreshBodyContent()
            }

            NotificationDef.N_THEME_CHANGE -> {
                // 主题变更
                window?.onThemeChanged()
            }

            NotificationDef.N_FOREGROUND_CHANGE -> {
                // 仅转发给前台 CDHomePageWindow
                val fw = mWindowManager!!.getCurrentWindow()
                if (fw is CDHomePageWindow) {
                    fw.onNotification(id, msg)
                }
            }

            NotificationDef.N_ON_VIDEO_PLAYER_FULLSCREEN_CHANGE -> {
                // 视频播放全屏状态变更，仅转发给前台 CDHomePageWindow
                val fw = mWindowManager!!.getCurrentWindow()
                if (fw is CDHomePageWindow) {
                    fw.onNotification(id, msg)
                }
            }

            NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED -> {
                // Member info changes go through the window's throttleAction rather than an
                // immediate refresh.
                window?.throttleAction()
            }

            else -> {
                window?.onNotification(id, msg)
            }
        }
    }

    /**
     * Called from onCreate: it initializes FeatureSwitch and sets four flags on CloudDriveHelper
     * and CloudDriveUploadHelper to true.
     */
    private fun initCDEnvironment() {
        FeatureSwitch.initialize()
        CloudDriveHelper.cdEnvironmentEnabled = true
        CloudDriveHelper.cdEnvironmentReady = true
        CloudDriveUploadHelper.isUploadingFlag = true
        CloudDriveUploadHelper.pendingUploadFlag = true
    }

    /**
     * Does nothing when the group service is switched off or no account is logged in. The service is created and registered at most
     * once until logout clears it. Initialize and the config task run on every call with
     * isInitGroup true.
     */
    private fun initGroupService(isInitGroup: Boolean) {
        if (!CloudDriveHelper.isGroupDisabled && AccountManager.getInstance().isLoggedIn) {
            if (mGroupService == null) {
                mGroupService = CloudGroupService(context)
                GroupCallbackDelegate.getInstance().setDelegate(mGroupService)
            }
            if (isInitGroup) {
                GroupCallbackDelegate.getInstance().initialize()
                ThreadManager.execute(CloudGroupConfigTask(null))
            }
        }
    }

    /**
     * Wraps the account JSON under event_params with a fixed event name and sends it through
     * MessageCenter as MSG_SEND_GLOBAL_JS_EVENT, with both int arguments 0.
     */
    private fun sendAccountChangedGlobalEvent(json: JSONObject) {
        val data = HashMap<String, Any>()
        data["event_name"] = "UCEVT_Global_AccountStateChange"
        data["event_params"] = json
        MessageCenter.getInstance().sendMessage(
            MessageDef.MSG_SEND_GLOBAL_JS_EVENT,
            0,
            0,
            data
        )
    }

    /**
     * The controller is attached before dispatchLifecycleCreate so the window can reach it during
     * creation. The window is then handed to the message center in a CREATE_NEW_WINDOW_STACK
     * message flagged as foreground and as restricted by count.
     */
    fun createCloudDriveHybridWindow(context: Context, tabIndex: Int) {
        val cDHomePageWindow = CDHomePageWindow(context, this.getWindowManager(), activity, tabIndex)
        window = cDHomePageWindow
        cDHomePageWindow.controller = this
        cDHomePageWindow.dispatchLifecycleCreate()
        val msg = Message.obtain()
        msg.what = MessageDef.CREATE_NEW_WINDOW_STACK
        msg.obj = cDHomePageWindow
        msg.data.putBoolean("IS_FOREGROUND", true)
        msg.data.putBoolean("NEED_RESTRICT_BY_COUNT", true)
        MessageCenter.getInstance().dispatchMessage(msg)
    }

    fun getmWindowManager(): WindowManager2? {
        return mWindowManager
    }

    /**
     * 发送用户信息
     */
    private fun handleAccountChanged(isLogin: Boolean, loginType: AccountDefine.LoginChannel?) {
        // For a logout, loginType is null, so the JSON is sent without a loginType key. A null
        // account JSON sends nothing, and any exception, for example a JSONException from put, is
        // logged and swallowed.
        try {
            val accountJson = AccountJsonHelper.buildAccountJson()
            if (accountJson != null) {
                if (loginType != null) {
                    accountJson.put("loginType", loginType.value)
                }
                sendAccountChangedGlobalEvent(accountJson)
            }
        } catch (e: Exception) {
            Logger2.logError("", e)
        }

    }

    companion object {
        /**
         * Sends the bottom_upload string as a SHOW_TOP_FLUTTER message, which onMessage passes to
         * the front home window's showTopFlutterView.
         */
        private fun sendBottomUploadEvent() {
            MessageCenter.getInstance()
                .sendMessage(CardMessages.SHOW_TOP_FLUTTER, 0, 0, "bottom_upload")
        }
    }
}
