package com.talvovex.deeplink

import com.bririlin.skbase.constant.ToolMode
import com.ucweb.common.util.msg.MessageDef
import imagesearch.ImageSearchItem
import messagebus.MessageBus
import route.RouteData

/**
 * Editor deep link whose image the user picks from the gallery: the picked image opens the AI
 * studio editor page with the tool named by the link's mode (none if the mode names no tool),
 * optionally with a prompt to apply.
 */
class DeepLinkClickListener(private val editorMode: String?) : DeepLinkCallbackHolder<ImageSearchItem> {

    override fun deliver(result: DeepLinkResult<ImageSearchItem>) {
        val item = result.url ?: return
        openEditor(routeData(item, result.from).apply {
            previewUrl = result.previewUrl
        })
    }

    /** Opens the editor with the picked image and the prompt the link carried. */
    fun openWithPrompt(item: ImageSearchItem, originFrom: String?, prompt: String) {
        openEditor(routeData(item, originFrom).apply {
            this.prompt = prompt
        })
    }

    private fun routeData(item: ImageSearchItem, originFrom: String?): RouteData {
        return RouteData(item.imageUrl).apply {
            isCloudDrive = "cloud_alvania" == item.fileFrom
            setEnterFrom(originFrom)
            editFrom = originFrom
            mode = toolMode(editorMode)
        }
    }

    companion object {
        /** The editor tool whose id the link's mode names; null for none or an unknown one. */
        @JvmStatic
        fun toolMode(editorMode: String?): ToolMode? {
            if (editorMode.isNullOrEmpty()) return null
            return ToolMode.values().firstOrNull { it.id == editorMode }
        }

        /** Opens the AI studio editor page with the given route. */
        @JvmStatic
        fun openEditor(routeData: RouteData) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_AI_STUDIO_EDITOR_PAGE, 0, 0, routeData)
        }
    }
}
