/*
 * Starts the home page's image and file pickers and returns picked items to the caller. pickImages
 * builds a PickRequest limited by the image pick config and posts it on the message bus; its
 * result callback goes through deliverResult, and its format handler calls openAlbum with whatever
 * it receives. openAlbum launches the file picker through a deeplink built from the file pick
 * config and then records a click. release resets the shared config manager. Each method first
 * offers the call to the ISurgeon field by key and runs its own body only when
 * InstrumentAPI.support declines.
 */
package app.homepage

import android.view.View
import android.webkit.ValueCallback
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.ucweb.common.util.msg.MessageDef
import app.request.DeeplinkRouter
import album.AlbumItem
import picker.PickRequest
import messaging.MessageBus
import searchupload.PickConfigManager
import albumstat.ClickTracker

object FilePickLauncher {
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    fun pickImages(callback: ValueCallback<List<AlbumItem>>) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, callback))
        } else {
            val maxCount = PickConfigManager.getImageConfig().maxCount
            val pickRequest = PickRequest()
            pickRequest.maxCount = maxCount
            // Results go through deliverResult instead of straight to callback, so its redirect
            // check also applies to each delivered list.
            pickRequest.callback =
                ValueCallback<List<AlbumItem>> { albumItemList ->
                    deliverResult(
                        callback,
                        albumItemList
                    )
                }
            pickRequest.setOnFormat { openAlbum(it) }
            MessageBus.getInstance()
                .sendMessage(MessageDef.MSG_OPEN_COMMON_IMAGE_PICKER, 0, 0, pickRequest)
        }
    }

    @JvmStatic
    fun openAlbum(view: View?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(view))
        } else {
            // Both values come from the file config, not the image config that pickImages uses;
            // maxCount becomes max_selected_size below.
            val maxCount = PickConfigManager.getFileConfig().maxCount
            val supportFormat = PickConfigManager.getFileConfig().supportFormat
            val pickSurgeon = `$surgeonFlag`
            // Key "3" redirects only the build-and-open step, passing the picker type, limit,
            // formats, entry name and index; the click tracking after it still runs.
            if (InstrumentAPI.support(pickSurgeon, "3")) {
                pickSurgeon!!.`surgeon$dispatch`(
                    "3",
                    arrayOf<Any?>(
                        this,
                        "file",
                        maxCount,
                        supportFormat,
                        "homepage_add_btn",
                        0
                    )
                )
            } else {
                val params: MutableMap<String?, Any?> = LinkedHashMap()
                params["display_type"] = "file"
                params["upload_newfile"] = true
                params["is_multiple"] = true
                params["only_show_local_tab"] = true
                params["max_selected_size"] = maxCount
                params["entry"] = "homepage_add_btn"
                params["business_type"] = "file"
                params["index"] = 0
                params["no_need_login"] = true
                // A filter key is added only when the configured formats are non-empty; otherwise
                // the picker gets no format filter.
                if (supportFormat.isNotEmpty()) {
                    if ("file" == "file") {
                        params["format_filters"] = supportFormat
                    } else if ("file" == "image") {
                        params["image_filters"] = supportFormat
                    }
                }
                // Display options live in their own nested map, stored as one value under
                // flutter_view_mode.
                val flutterViewModeMap: MutableMap<String, Any> = LinkedHashMap()
                flutterViewModeMap["immerse"] = true
                params["flutter_view_mode"] = flutterViewModeMap

                // A separate map with string values only, passed to buildUrl alongside params.
                val context = LinkedHashMap<String?, String?>()
                context["no_need_login"] = "1"

                val url = (DeeplinkRouter.getInstance() as DeeplinkRouter).buildUrl(
                    "native",
                    "quark_ai",
                    "file_pick",
                    params,
                    false,
                    context
                )
                (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(url)
            }
            // Runs after either the redirected call or the deeplink launch, so every
            // non-redirected openAlbum call is tracked.
            ClickTracker.trackClick("full_album")
        }
    }

    @JvmStatic
    fun deliverResult(
        callback: ValueCallback<List<AlbumItem>>?,
        list: List<AlbumItem>
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(callback, list))
        } else {
            // The list reaches the caller's callback exactly as the picker delivered it.
            callback!!.onReceiveValue(list)
        }
    }

    fun release() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this))
        } else {
            // Resets the PickConfigManager that both pick methods read their limits and formats
            // from.
            PickConfigManager.reset()
        }
    }
}
