/*
 * Drives the avatar-change flow and the personal profile window from bus messages. A crop request
 * shows a two-item popup. Choosing camera or gallery goes through permission prompts and then
 * starts an external activity with a request code that also records whether the entry was the
 * group one or the default one. onActivityResult maps that code back to a local path or a decoded
 * bitmap. It then pushes the edit-avatar window, whose presenter carries the entry and any stored
 * confirm callback. The JS callback saved at the start of a crop is answered when the completion
 * message arrives, and both saved callbacks are then cleared.
 */
package com.alrivik.feature.personal.mianpage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.widget.Toast
import app.media.FileUtils
import app.account.UriUtils
import com.bririlin.browser.R
import com.uc.base.jssdk.JSApiResult
import com.alrivik.base.system.FileProviderUtil
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.personal.mianpage.model.NickNameEditGuard
import com.alrivik.feature.personal.mianpage.view.PersonalEditAvatarPageWindow
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow
import com.alrivik.feature.setting.view.widget.SelectPopupWindow
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView
import com.alrivik.chat_native.share.UI4SmallSelectItemView
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.WindowEnvironment
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import com.ui.edittext.ContextMenuItem
import appcontext.AppContextHolder
import jsapi.JsApiCallback
import org.json.JSONObject

/**
 * Serves as the window callbacks object for both windows it pushes, so back-key exits and state
 * changes of either window arrive here.
 */
class ImPersonalAvatarController : BaseController(), WindowCallbacks {

    /**
     * The request codes double as popup item ids. Only the two non-group codes appear in the
     * popup, and the entry string then picks the group or default code passed to
     * startActivityForResult, so onActivityResult can tell which entry to open the editor with.
     */
    companion object {
        private const val ID_UPDATE_AVATAR_PHOTO = 1002
        private const val ID_UPDATE_AVATAR_WALL_PAPER = 2003
        private const val ID_UPDATE_AVATAR_PHOTO_GROUP = 1003
        private const val ID_UPDATE_AVATAR_WALL_PAPER_GROUP = 2004
        const val CROP_AVATAR_ENTRY_KEY = "crop_avatar_entry"
        const val CROP_AVATAR_ENTRY_GROUP = "group"
        const val CROP_AVATAR_ENTRY_DEFAULT = "default"
    }

    private var mPersonalSettingPage // 个人信息主页
            : PersonalIMPageWindow? = null
    private var mPersonalEditAvatarPage // 编辑头像页
            : PersonalEditAvatarPageWindow? = null
    private var mSettingPagePresenter: PersonalSettingPresenter? = null
    private var mEditAvatarPagePresenter // 编辑头像页处理者
            : EditAvatarPresenter? = null

    /**
     * Assigned only in takePhoto just before the camera starts, and read back in onActivityResult
     * for both camera request codes.
     */
    private var mPhotoUri // 大头照照片在本地的路径
            : Uri? = null
    /**
     * Stored from MSG_COMMON_CROP_AVATAR and answered when MSG_MODIFY_PERSONAL_AVATAR_COMPLETE
     * arrives.
     */
    private var jsCallback: JsApiCallback? = null
    /**
     * Stored from MSG_IM_PERSONAL_CROP_AVATAR and handed to the edit presenter inside the
     * AvatarEvent when the editor opens.
     */
    private var confirmCallback: ValueCallback<*>? = null

    /**
     * Runs after the completion message, so a later crop cannot answer or confirm through a
     * callback left over from an earlier one.
     */
    private fun dispose() {
        jsCallback = null
        confirmCallback = null
    }

    /**
     * Returns early when the edit window is already on top, so a repeated result does not stack a
     * second editor. Otherwise a fresh window and presenter replace the fields, and the presenter
     * receives the event and its window before any image is shown. A null bitmap means a gallery
     * path, which goes to showMessage; a decoded camera bitmap goes to showAvatar.
     */
    private fun openPersonalAvatarPage(photoPath: String, bitmap: Bitmap?, type: String) {
        if (mPersonalEditAvatarPage != null && windowManager.currentWindow == mPersonalEditAvatarPage) {
            return
        }
        mPersonalEditAvatarPage = PersonalEditAvatarPageWindow(context).apply {
            setWindowCallBacks(this@ImPersonalAvatarController)
        }
        val avatarEditPresenter = AvatarEditPresenter(context)
        mEditAvatarPagePresenter = avatarEditPresenter
        mPersonalEditAvatarPage?.setPresenter(avatarEditPresenter)
        val eventAction = AvatarEvent().apply {
            setCallback(confirmCallback)
            setEntry(type)
        }
        mEditAvatarPagePresenter?.onAvatarEvent(eventAction)
        mEditAvatarPagePresenter?.setWindow(mPersonalEditAvatarPage)
        if (bitmap == null) {
            mEditAvatarPagePresenter?.showMessage(photoPath)
        } else {
            mEditAvatarPagePresenter?.showAvatar(bitmap)
        }
        env.windowManager.pushWindow(mPersonalEditAvatarPage, true)
    }

    /**
     * Uses the same top-window guard as the edit page. The presenter gets its view before the
     * refresh calls, because those calls cast view to PersonalIMPageWindow. With no account info,
     * return@let skips the refreshes but the window is still pushed.
     */
    private fun openPersonalSettingPage() {
        if (mPersonalSettingPage != null && windowManager.currentWindow == mPersonalSettingPage) {
            return
        }
        mPersonalSettingPage = PersonalIMPageWindow(context).apply {
            setWindowCallBacks(this@ImPersonalAvatarController)
        }
        val settingPresenter = PersonalSettingPresenter(context, windowManager)
        mSettingPagePresenter = settingPresenter
        mPersonalSettingPage?.setPresenter(settingPresenter)
        mSettingPagePresenter?.let { settingPagePresenter ->
            settingPagePresenter.view = mPersonalSettingPage
            val accountInfo = AccountManager.getInstance().getAccountInfo() ?: return@let
            settingPagePresenter.refreshAvatar(accountInfo)
            settingPagePresenter.refreshNickName(accountInfo)
            settingPagePresenter.refreshPhone(accountInfo)
        }
        env.windowManager.pushWindow(mPersonalSettingPage, true)
    }

    /**
     * Pops only when the edit window is on top. Otherwise the fields stay set and nothing is
     * popped, so a dismiss message arriving after the window has lost the top spot does nothing.
     */
    private fun removePersonalAvatarPage() {
        if (mPersonalEditAvatarPage == windowManager.currentWindow) {
            mPersonalEditAvatarPage = null
            mEditAvatarPagePresenter = null
            windowManager.popWindow(true)
        }
    }

    /**
     * Only drops the references and does not pop any window.
     */
    private fun removePersonalSettingPage() {
        mPersonalSettingPage = null
        mSettingPagePresenter = null
    }

    /**
     * Requests the storage scene permission, and the gallery pick starts only on a granted result.
     * A denial ends the flow here without further action from this method.
     */
    private fun startToPickPhotoFromGallery(entry: String) {
        PermissionsUtil.requestScenePermission({ status: Boolean ->
            if (status) {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                activity.startActivityForResult(
                    intent,
                    if (CROP_AVATAR_ENTRY_GROUP == entry) ID_UPDATE_AVATAR_WALL_PAPER_GROUP else ID_UPDATE_AVATAR_WALL_PAPER
                )
            }
        }, true, ResourceUtil.getString(R.string.permission_dialog_denied_content_picture), "Account_AvatarWallPaper", StorageScene.AVATAR_PHOTO)
    }

    /**
     * Shows a camera explanation dialog first. On a true result it requests the camera permission
     * and takes the photo only if that is granted. On a false result it calls
     * requestPermissionsDirectly with the camera permission array instead.
     */
    private fun startToTakePhoto(entry: String) {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        val requestPermissionCallback = ValueCallback { state: Boolean ->
            if (state) {
                PermissionsUtil.requestPermissionOnly({ status: Boolean ->
                    if (status) {
                        takePhoto(entry)
                    }
                }, true, ResourceUtil.getString(R.string.permission_dialog_denied_content_avatar), "Account_AvatarPhoto")
            } else {
                PermissionsUtil.requestPermissionsDirectly(
                    AppContextHolder.getAppContext(),
                    ResourceUtil.getString(R.string.permission_group_camera),
                    "",
                    permissions,
                    "Account_AvatarPhoto"
                )
            }
        }
        var content = ResourceUtil.getString(R.string.permission_dialog_camera_title)
        var desc = ResourceUtil.getString(R.string.permission_dialog_camera_content)
        // Fills the format placeholder of the camera content string with the feature text.
        desc = String.format(desc, "修改头像功能")
        PermissionsUtil.requestPermissionWithDialog(
            requestPermissionCallback,
            true,
            content,
            desc,
            "Account_AvatarPhoto"
        )
    }

    /**
     * The file name is the current time in milliseconds plus .jpg, for example 1700000000000.jpg,
     * so each shot gets a new file. The uri is kept in mPhotoUri because onActivityResult reads
     * the captured image from it rather than from the result intent. Any exception, for example
     * when no camera activity can be started, ends the flow with no message.
     */
    private fun takePhoto(entry: String) {
        try {
            val photoPath = FileUtils.resolveCameraPath(System.currentTimeMillis().toString() + ".jpg")
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            mPhotoUri = FileProviderUtil.getUriForIntent(activity, intent, photoPath, true, true)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri)
            activity.startActivityForResult(
                intent,
                if (CROP_AVATAR_ENTRY_GROUP == entry) ID_UPDATE_AVATAR_PHOTO_GROUP else ID_UPDATE_AVATAR_PHOTO
            )
        } catch (ignore: Exception) {
        }
    }

    /**
     * A blocked state from NickNameEditGuard stops the flow with a toast before any popup appears.
     * The popup cannot be cancelled, and the entry captured by the click listener decides which
     * request code family is used later.
     */
    fun cropAvatar(entry: String = CROP_AVATAR_ENTRY_DEFAULT) {
        if (NickNameEditGuard.getInstance().isBlocked()) {
            ToastManager.getInstance().showToast(NickNameEditGuard.getInstance().getBlockMessage(), Toast.LENGTH_SHORT)
            return
        }
        val picMenuItemList = ArrayList<UI4ItemSelectListView.MenuItem2>()
        val testphotoitem = UI4ItemSelectListView.MenuItem2(
            ID_UPDATE_AVATAR_PHOTO,
            "scan.png",
            ResourceUtil.getString(R.string.camera)
        )

        val testwallpaperitem = UI4ItemSelectListView.MenuItem2(
            ID_UPDATE_AVATAR_WALL_PAPER,
            "account_photo_album.png",
            ResourceUtil.getString(R.string.wall_paper)
        )
        picMenuItemList.add(testphotoitem)
        picMenuItemList.add(testwallpaperitem)
        val selectPopupWindow = SelectPopupWindow(
            AppContextHolder.getAppContext(),
            false,
            UI4SmallSelectItemView::class.java
        )
        selectPopupWindow.setItems(picMenuItemList, -1)
        selectPopupWindow.setCancelable(false)
        selectPopupWindow.setOnItemClickListener { id: Int ->
            if (id == ID_UPDATE_AVATAR_PHOTO) {
                startToTakePhoto(entry)
            } else if (id == ID_UPDATE_AVATAR_WALL_PAPER) {
                startToPickPhotoFromGallery(entry)
            }
        }
        selectPopupWindow.show()
    }

    /**
     * Only RESULT_OK results are handled, so cancelled picks are ignored. Gallery results resolve
     * the returned uri to a path and open the editor without a bitmap. Camera results decode the
     * saved mPhotoUri and pass its path together with the bitmap. A null path or a null mPhotoUri
     * skips the editor. For example, request code 1003 with RESULT_OK decodes the photo and opens
     * the editor with the group entry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ID_UPDATE_AVATAR_WALL_PAPER && resultCode == Activity.RESULT_OK) { //phone
            val photoPath = UriUtils.getPathFromUri(context, data?.data)
            photoPath?.let { openPersonalAvatarPage(it, null, CROP_AVATAR_ENTRY_DEFAULT) }
        } else if (requestCode == ID_UPDATE_AVATAR_PHOTO && resultCode == Activity.RESULT_OK) { //Camera
            val bitmap = UriUtils.decodeBitmap(context, mPhotoUri)
            mPhotoUri?.let { openPersonalAvatarPage(it.path!!, bitmap, CROP_AVATAR_ENTRY_DEFAULT) }
        } else if (requestCode == ID_UPDATE_AVATAR_WALL_PAPER_GROUP && resultCode == Activity.RESULT_OK) { //phone
            val photoPath = UriUtils.getPathFromUri(context, data?.data)
            photoPath?.let { openPersonalAvatarPage(it, null, CROP_AVATAR_ENTRY_GROUP) }
        }
        if (requestCode == ID_UPDATE_AVATAR_PHOTO_GROUP && resultCode == Activity.RESULT_OK) { //Camera
            val bitmap = UriUtils.decodeBitmap(context, mPhotoUri)
            mPhotoUri?.let {
                openPersonalAvatarPage(
                    it.path!!,
                    bitmap,
                    CROP_AVATAR_ENTRY_GROUP
                )
            }
        }
    }

    override fun onContextMenuHide() {}
    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) {}
    override fun onContextMenuShow() {}
    override fun onCreate(env: WindowEnvironment?) {
        super.onCreate(env)
    }

    /**
     * Returns whichever window sits below the current top window, whatever view is passed in.
     */
    override fun onGetViewBehind(view: View?): View {
        return env.windowManager.getWindowBehind(env.windowManager.currentWindow)
    }

    /**
     * Routes bus messages. The two crop messages differ only in which callback type they keep and
     * which entry they pass to cropAvatar.
     */
    override fun onMessage(what: Int, msg: Message?) {
        if (MessageDef.MSG_COMMON_CROP_AVATAR == what) { //Open modify Avatar popup
            val obj = msg?.obj
            // An obj that is not a JsApiCallback leaves any earlier jsCallback in place.
            if (obj is JsApiCallback) {
                jsCallback = obj
            }
            cropAvatar()
        } else if (MessageDef.MSG_IM_PERSONAL_CROP_AVATAR == what) { //Open modify Avatar popup
            val obj = msg?.obj
            if (obj is ValueCallback<*>) {
                confirmCallback = obj
            }
            cropAvatar(CROP_AVATAR_ENTRY_GROUP)
        } else if (MessageDef.MSG_DISMISS_EDIT_AVATAR_PAGE_WINDOW_NEW == what) {
            val bundleObj = msg?.obj
            if (bundleObj is Boolean) {
            }
            removePersonalAvatarPage()
        } else if (MessageDef.MSG_MODIFY_PERSONAL_AVATAR_COMPLETE == what) {
            val path = msg?.obj
            // An empty or non-string path sends no response, but dispose still clears both
            // callbacks.
            if (path is String && path.isNotEmpty()) {
                val rec = JSONObject()
                // If building or sending the OK result throws, the caller is answered with
                // UNKNOWN_ERROR using the same object.
                try {
                    rec.put("path", path)
                    jsCallback?.respond(JSApiResult(JSApiResult.JsResultStatus.OK, rec))
                } catch (ignore: Exception) {
                    jsCallback?.respond(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, rec))
                }
            }
            dispose()
        } else if (MessageDef.MSG_SHOW_IM_PROFILE == what) {
            openPersonalSettingPage()
        } else if (MessageDef.MSG_DISMISS_PERSONAL_SETTING_PAGE_WINDOW == what) {
            removePersonalSettingPage()
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
        if (NotificationDef.N_ACTIVITY_STARTED == what) {
        }
    }

    /**
     * Pops whatever window is on top. The references to the edit or profile window are not cleared
     * here.
     */
    override fun onWindowExitEvent(withAnimation: Boolean) {
        windowManager.popWindow(withAnimation)
    }

    /**
     * Consumes only the release of the back key on a non-null window, popping the top window with
     * animation. Key-down events and other keys return false.
     */
    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        if (target != null && keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
            onWindowExitEvent(true)
            return true
        }
        return false
    }

    /**
     * Acts only on state flag 17, and only for the profile window while logged in. It refreshes
     * through the presenter, which starts an async profile fetch, and hands a FetchLoginInfoTask
     * to ThreadManager.execute.
     */
    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {
        if (target != null) {
            if (stateFlag == 17.toByte()) {
                if (target == mPersonalSettingPage && AccountManager.getInstance().isLoggedIn()) {
                    mSettingPagePresenter?.let {
                        it.refreshAccountInfo()
                        ThreadManager.execute(FetchLoginInfoTask(it))
                    }
                }
            }
        }
    }

    override fun popBackgroundWindow(window: AbsWindow?) {}
}
