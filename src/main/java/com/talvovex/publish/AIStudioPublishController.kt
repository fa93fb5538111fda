/*
 * Opens the AI studio publish window on request, either pushing it straight away when the route
 * data already holds video, image or PAG content, or first sending the media picker and pushing
 * the window once a selection comes back. The user's creator role is fetched on the main scope and
 * cached in userRole, paired with the uid in loginUser so that a change of account clears it
 * before the picker opens. The picker callback writes the first valid selection into the view
 * model's route data, picks the VIDEO, PAG or IMAGE render type and clears the other media kinds.
 * The controller listens for window switches from onCreate until onDestroy.
 */
package com.talvovex.publish

import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import appcontext.AppContextHolder
import com.brarelor.BrareLorMainWindow
import com.talvovex.home.comment.base.AbsInputWindowController
import com.talvovex.publish.AsPublishViewModel.RenderType
import app.aistudio.publish.PublishDataConverter
import com.talvovex.publish.data.AIStudioPublishData
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem
import com.alrivik.ui.base.environment.WindowEnvironment
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.ucweb.common.util.msg.MessageDef
import com.ui.edittext.ContextMenuItem
import picker.ImagePickerOptions
import kotlinx.coroutines.launch
import messaging.MessageBus
import picker.MediaPickerListener

class AIStudioPublishController : MediaPickerListener, WindowCallbacks,
    AbsInputWindowController() {
    /**
     * Holds the view model shared by the window, the picker callback and getPublishData; it is
     * built on first access.
     */
    private val lifecycleHelper by lazy { PublishWindowController(windowManager) }

    private val mainScope = AppContextProvider.mainScope()
    /**
     * Null or empty means the role is still unknown; requestRoleData fills it only while it is
     * empty, so a fetched role stays until openSelectImageOrVideo clears it.
     */
    var userRole: String? = null
    /**
     * The uid recorded with the last accepted role, used to detect an account change.
     */
    var loginUser: String? = ""
    var currentWindow: AIStudioPublishWindow? = null

    /**
     * Waits for the role request before sending the picker message, so the creator flag reflects
     * the fetched role; if the request fails, userRole stays empty and the picker still opens,
     * marked as role-checked but not as creator.
     */
    private fun firstCheckAndRequestRole(picSelectParams: ImagePickerOptions) {
        mainScope.launch {
            requestRoleData()
            if ("OFFICIAL_CREATOR" == userRole || "PROFESSIONAL_CREATOR" == userRole) {
                picSelectParams.setIsCreator(true)
            }
            picSelectParams.setRoleChecked(true)
            MessageBus.getInstance().sendMessage(
                MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER,
                0, 0, picSelectParams
            )
        }
    }

    private fun initRoleData() {
        mainScope.launch {
            requestRoleData()
        }
    }

    /**
     * The render type is set for every type, but only IMAGE copies picker items into the view
     * model, dropping nulls; VIDEO and PAG rely on what the callback already stored in routeData.
     */
    private fun readyForViewmodelIfNeed(
        fileType: RenderType,
        imageDataList: List<ImagePickItem?>
    ) {
        lifecycleHelper.viewModel.setRenderType(fileType)
        when (fileType) {
            RenderType.IMAGE -> {
                lifecycleHelper.viewModel.updateItemsFromPicker(imageDataList.filterNotNull())
            }
            else -> {}
        }
    }

    /**
     * Both stages run inside runCatching, so request or parsing errors are swallowed and leave the
     * state unchanged; a role is accepted only when the response code is 0, data is present and no
     * role is cached, and loginUser is updated only for a non-empty uid.
     */
    private suspend fun requestRoleData() {
        kotlin.runCatching {
            AIStudioDataAPI.getUserIdentity()
        }.onSuccess {
            kotlin.runCatching {
                if (TextUtils.isEmpty(userRole)) {
                    if (it?.data != null && it.code == 0) {
                        userRole = it.data?.role
                        val uid = AccountManager.getInstance().getUid()
                        if (!TextUtils.isEmpty(uid)) {
                            loginUser = uid
                        }
                    }
                }
            }
        }
    }

    override fun getOnSwitchSoftInputMode(): Int {
        // SOFT_INPUT_ADJUST_RESIZE
        return 16
    }

    /**
     * Input handling is limited to the publish window and BrareLorMainWindow.
     */
    override fun needHandleInput(window: AbsWindow?): Boolean {
        return window is AIStudioPublishWindow || window is BrareLorMainWindow
    }

    override fun onContextMenuShow() {}

    override fun onContextMenuHide() {}

    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) {}

    override fun onPrePushWindow(window: AbsWindow?, nextWindow: AbsWindow?, withAnimation: Boolean) {
    }

    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {

    }

    override fun onWindowExitEvent(withAnimation: Boolean) {

    }

    override fun popBackgroundWindow(window: AbsWindow?) {
    }

    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onCreate(env: WindowEnvironment?) {
        super.onCreate(env)
        // Paired with the removal in onDestroy so the listener is not left registered.
        windowManager.addWindowSwitchListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        windowManager.removeWindowSwitchListener(this)
    }

    /**
     * Both branches use !!, so a missing window behind throws NullPointerException.
     */
    override fun onGetViewBehind(view: View?): View {
        return if (view is AbsWindow) {
            windowManager.getWindowBehind(view)!!
        } else {
            windowManager.getWindowBehind(windowManager.getCurrentWindow())!!
        }
    }

    override fun onWindowMessage(what: Int, msg: Message?) {
        if (what == MessageDef.MSG_OPEN_AI_STUDIO_UGC_PUBLISH_WINDOW) {
            // The role request is launched without waiting, so setRole below receives whatever
            // userRole holds at this moment, which can still be null on the first open.
            initRoleData()
            val request = msg?.obj
            // Only a PublishDataConverter replaces the route data; any other payload keeps the
            // previous routeData.
            if (request is PublishDataConverter) {
                lifecycleHelper.viewModel.routeData = request
            }
            val window = AIStudioPublishWindow(
                AppContextHolder.getContext(),
                lifecycleHelper,
                this@AIStudioPublishController
            )
            currentWindow = window
            currentWindow?.setRole(userRole)
            currentWindow?.setWindowCallBacks(lifecycleHelper)
            //有模板处理模板
            if (lifecycleHelper.viewModel.routeData.publishData?.getVideoData() != null
                || lifecycleHelper.viewModel.routeData.publishData?.getImageList()?.isNotEmpty() == true
                || lifecycleHelper.viewModel.routeData.publishData?.getPagData() != null
            ) {
                // Content already exists, so the window is pushed before the render type and media
                // are loaded into it.
                windowManager.pushWindow(window, true)
                // A checked route hides the creation info.
                if (lifecycleHelper.viewModel.routeData.checked) {
                    currentWindow?.setHideCreationInfo(true)
                }
                lifecycleHelper.viewModel.updateRenderType()
                // 直接装载图片
                if (lifecycleHelper.viewModel.routeData.publishData?.getImageList()?.isNotEmpty() == true) {
                    lifecycleHelper.viewModel.setItems(
                        lifecycleHelper.viewModel.routeData.publishData?.getImageList())
                }
                currentWindow?.refreshMediaState()
                // A repeated request does not overwrite a role that is already cached.
                initRoleData()
            } else {
                //走图片选择
                currentWindow?.setHideCreationInfo(true)
                // The window is pushed only from this listener, which the picker callback invokes
                // only for a non-empty selection.
                openSelectImageOrVideo(
                    emptyList(),
                    "",
                    true
                ) {
                    windowManager.pushWindow(currentWindow, true)
                    currentWindow?.refreshMediaState()
                }
            }

        } else if (what == MessageDef.MSG_AI_STUDIO_VIDEO_COVER_SELECTOR_RESULT) {
            // A payload that is not a String is passed on as an empty path.
            currentWindow?.loadCoverFromPath(msg?.obj as? String ?: "")
        }
    }

    override fun onWindowNotification(what: Int, notification: Message?) {
    }

    override fun getCurrentRole(): String? {
        return this.userRole
    }

    override fun getPublishData(): AIStudioPublishData? {
        return lifecycleHelper.viewModel.routeData.publishData
    }

    override fun openSelectImageOrVideo(
        selectedList: List<String>?,
        agentId: String,
        isEnterPublishPage: Boolean,
        listener: (() -> Unit)?
    ) {
        // For example, loginUser "A" with current uid "B" clears userRole, so the role is fetched
        // again below before the picker opens.
        if (TextUtils.isEmpty(loginUser) || !loginUser.equals(
                AccountManager.getInstance().getUid()
            )
        ) {
            userRole = ""
        }
        // The callback returns isEnterPublishPage for a non-empty selection and false otherwise.
        val picSelectParams = ImagePickerOptions(
            false,
            9,
            {
                if (!it.isNullOrEmpty()) {
                    var type = RenderType.VIDEO
                    // Read before the loop overwrites the template id, so the media check below
                    // compares against the previous template.
                    val selectOld = lifecycleHelper.viewModel.routeData.publishData?.getTemplateId()
                    // Only the first valid item decides the render type
                    for (itemData in it) {
                        // Items without a path are skipped, so an empty or all-invalid list leaves
                        // type at VIDEO and the route data untouched.
                        if (itemData == null || TextUtils.isEmpty(itemData.path)) {
                            continue
                        }
                        // Publish data is created only when a valid item exists.
                        if (lifecycleHelper.viewModel.routeData.publishData == null) {
                            lifecycleHelper.viewModel.routeData.publishData =
                                AIStudioPublishData()
                        }
                        lifecycleHelper.viewModel.routeData.publishData?.setTemplateId(itemData.templateId)
                        lifecycleHelper.viewModel.routeData.publishData?.setSelected(itemData.selected)
                        // The scene takes precedence over fileType; either PAG scene clears video
                        // and image data and stores the item as the template.
                        when (itemData.scene) {
                            "pag_video_image",
                            "txt_image_to_special_effects" -> {
                                type = RenderType.PAG
                                lifecycleHelper.viewModel.routeData.publishData?.setVideoData(null)
                                lifecycleHelper.viewModel.routeData.publishData?.setImageList(arrayListOf())
                                lifecycleHelper.viewModel.routeData.setTemplateItem(itemData)
                            }

                            else -> {
                                // fileType is matched against the companion constants; any other
                                // value keeps the default VIDEO type without changing the route
                                // data.
                                when (itemData.fileType) {
                                    VIDEO -> {
                                        type = RenderType.VIDEO
                                        lifecycleHelper.viewModel.routeData.publishData?.setImageList(
                                            arrayListOf()
                                        )
                                        lifecycleHelper.viewModel.routeData.publishData?.setPagData(
                                            null
                                        )
                                        lifecycleHelper.viewModel.routeData.setVideoItem(
                                            itemData
                                        )
                                    }

                                    // The image list is not set here; readyForViewmodelIfNeed
                                    // loads the picked items for IMAGE.
                                    IMAGE -> {
                                        lifecycleHelper.viewModel.routeData.publishData?.setVideoData(
                                            null
                                        )
                                        lifecycleHelper.viewModel.routeData.publishData?.setPagData(
                                            null
                                        )
                                        type = RenderType.IMAGE
                                    }
                                }
                            }
                        }
                        // Stops after the first valid item.
                        break
                    }
                    // For example, with previous template "t1" and every picked item carrying
                    // template "t1", this is false and the creation info stays visible; an item
                    // with another template, or no previous template, makes it true.
                    val isCurrentInputHaveMedia = it.any { itemData ->
                        itemData != null && !TextUtils.isEmpty(itemData.path)
                                && (TextUtils.isEmpty(selectOld) || itemData.templateId != selectOld)
                    }
                    currentWindow?.setHideCreationInfo(isCurrentInputHaveMedia)
                    readyForViewmodelIfNeed(type, it)
                    listener?.invoke()
                    return@ImagePickerOptions isEnterPublishPage
                }
                return@ImagePickerOptions false
            }
        )
        picSelectParams.setCloseOnSelect(false)
        selectedList?.let { picSelectParams.setSelectedList(it) }
        picSelectParams.setAgentId(agentId)
        // A cached role lets the picker message go out at once; otherwise the role is fetched
        // first.
        if (TextUtils.isEmpty(userRole)) {
            firstCheckAndRequestRole(picSelectParams)
        } else {
            if ("OFFICIAL_CREATOR" == userRole || "PROFESSIONAL_CREATOR" == userRole) {
                picSelectParams.setIsCreator(true)
            }
            picSelectParams.setRoleChecked(true)
            MessageBus.getInstance().sendMessage(
                MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER,
                0, 0, picSelectParams
            )
        }
    }

    /**
     * Pops the top window with animation; nothing happens if windowManager is null.
     */
    override fun closeWindow() {
        windowManager?.popWindow(true)
    }

    /**
     * IMAGE and VIDEO are the values compared with a picked item's fileType.
     */
    companion object {
        const val IMAGE = "image"
        const val VIDEO = "video"
        const val PAG = "pag"
    }
}
