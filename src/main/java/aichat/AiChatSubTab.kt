/*
 * Opens the camera in a chat-only mode set up from an AiOpenParams and turns the captured pages
 * into AlbumMediaItem objects for the caller. openWithParams stores the optional stat and chat
 * params, the pure-chat flag and the tool scene with putParam, and only then calls
 * openCameraWindow. AiChatCallback keeps the same AiOpenParams, so the results reach the caller's
 * resultCallback.
 */
package aichat

import app.scan.model.PaperPageNode
import album.AlbumMediaItem
import com.alrivik.feature.study.edit.addmore.AddMoreController
import com.alrivik.feature.study.edit.task.main.EditTaskCallback
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.main.ai.AiOpenParams
import cms.CmsConfig

class AiChatSubTab(subTabId: CameraSubTabID, maxPicNum: Int) :
    AddMoreController(subTabId, maxPicNum) {

    fun openWithParams(openParams: AiOpenParams) {
        val callback = AiChatCallback(openParams)
        // A null takeMoreStatParams or chatParams leaves its key unset instead of storing null.
        openParams.takeMoreStatParams?.let { putParam("key_take_more_stat_params", it) }
        openParams.chatParams?.let { putParam("key_chat_params", it) }
        putParam("key_pure_chat_mode", true)
        putParam("key_ai_tool_scene", openParams.aiToolScene)
        openCameraWindow(true, null, 0, 0, callback, true)
    }

    class AiChatCallback(private val openParams: AiOpenParams) : EditTaskCallback {

        /**
         * Each non-null page becomes one item carrying its image path. A null pages list produces
         * an empty list. Result code 0 is reported even when the list is empty.
         */
        override fun onResultsReady2(pages: List<PaperPageNode>?, originImageId: String?) {
            val result = mutableListOf<AlbumMediaItem>()
            pages?.forEach { page: PaperPageNode? ->
                page ?: return@forEach
                val item = AlbumMediaItem().apply {
                    localPathOrUrl = page.fileImage.path
                    page.fileImage.path
                }
                // The camera_from extra is copied even when the config switch below is off, but
                // only when it is non-empty.
                page.extras?.get("camera_from")?.let { from ->
                    if (from.isNotEmpty()) {
                        // mExtInfo is created lazily, so items without extras keep it null.
                        if (item.mExtInfo == null) {
                            item.mExtInfo = LinkedHashMap()
                        }
                        item.mExtInfo["camera_from"] = from
                    }
                }
                // The switch defaults to true. When it is on, every non-empty extra is copied,
                // including camera_from again with the same value, so the loop never changes what
                // was set above.
                if (CmsConfig.getBoolean("qwen_enable_fill_statInfo_map", true)) {
                    page.extras?.takeIf { it.isNotEmpty() }?.let { extras ->
                        if (item.mExtInfo == null) {
                            item.mExtInfo = LinkedHashMap()
                        }
                        extras.forEach { (key, value) ->
                            if (!value.isNullOrEmpty()) {
                                item.mExtInfo[key] = value
                            }
                        }
                    }
                }
                result.add(item)
            }
            openParams.resultCallback?.onResult(0, result)
        }

        /**
         * The start, add and update events are ignored; only the final pages are used.
         */
        override fun onTaskStart() {}

        override fun onItemAdded(pageNode: PaperPageNode?) {}

        override fun onItemsUpdated(list: List<PaperPageNode>?) {}
    }
}
