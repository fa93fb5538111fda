package searchupload

import app.request.DeeplinkRouter
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus
import picker.PickRequest

/**
 * Opens the search page's pickers: the common image picker for a [PickRequest], and the file pick
 * page (the same "file_pick" deeplink that FilePickLauncher.openAlbum builds) for documents, with
 * the page source as its entry so the result comes back to the search page.
 */
object SearchReceiveMsgUtil {

    /** Opens the common image picker; the request's callbacks get what is picked. */
    @JvmStatic
    fun openPickRequest(request: PickRequest) {
        MessageBus.getInstance()
            .sendMessage(MessageDef.MSG_OPEN_COMMON_IMAGE_PICKER, 0, 0, request)
    }

    /** Opens the file pick page for at most [maxCount] files of [supportFormat]. */
    @JvmStatic
    fun openAlbumByCount(maxCount: Int, supportFormat: List<String>, entry: String, onlyLocal: Boolean) {
        openFilePick(maxCount, supportFormat, entry, onlyLocal)
    }

    /** Opens the file pick page filtered to [supportFormat], for at most [maxCount] files. */
    @JvmStatic
    fun openAlbumByFormat(maxCount: Int, supportFormat: List<String>, entry: String, onlyLocal: Boolean) {
        openFilePick(maxCount, supportFormat, entry, onlyLocal)
    }

    private fun openFilePick(maxCount: Int, supportFormat: List<String>, entry: String, onlyLocal: Boolean) {
        val params: MutableMap<String?, Any?> = LinkedHashMap()
        params["display_type"] = "file"
        params["upload_newfile"] = true
        params["is_multiple"] = true
        params["only_show_local_tab"] = onlyLocal
        params["max_selected_size"] = maxCount
        params["entry"] = entry
        params["business_type"] = "file"
        params["index"] = 0
        // An empty supportFormat sends no filter key at all.
        if (supportFormat.isNotEmpty()) {
            params["format_filters"] = supportFormat
        }
        val flutterViewModeMap: MutableMap<String, Any> = LinkedHashMap()
        flutterViewModeMap["immerse"] = true
        params["flutter_view_mode"] = flutterViewModeMap

        val router = DeeplinkRouter.getInstance() as DeeplinkRouter
        val url = router.buildUrl(
            "native",
            "quark_ai",
            "file_pick",
            params,
            false,
            null
        )
        router.handle(url)
    }
}
