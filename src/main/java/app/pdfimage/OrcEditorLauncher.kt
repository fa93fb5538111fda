/*
 * Opens the image editor web page for selected PDF images. It first posts the images' url, path
 * and id plus the PDF path as JSON on the EventBus. It then reads the editor URL from CMS,
 * switching the host when the dev setting reports the pub environment. Finally it sends a LOAD_URL
 * message carrying WebWindowParams built from that URL and entryValue.
 */
package app.pdfimage

import com.uc.sdk.cms.CMSService
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.brivanix.cache.CacheEntry2
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import messaging.MessageBus
import appstate.EventBusHolder

object OrcEditorLauncher {


    /**
     * 打开图片编辑器（通过WebWindow加载URL）
     *
     * 流程：构造参数 -> EventBus通知 -> 从CMS获取URL -> 替换pre域名 -> 构造WebWindowParams -> URLUtil.b拼接entry -> MessageBus发送LOAD_URL
     */
    fun openImageEditor(
        images: List<CacheEntry2.CacheEntry>,
        pdfPath: String?,
        entryValue: String?
    ) {
        // Only path and id are copied from each source entry.
        val imageEntries = images.map { cache ->
            CacheEntry2.ImageCacheEntry().apply {
                path = cache.path
                id = cache.id
            }
        }

        val data = JSONObject()
        // If building the JSON throws, the EventBus post is skipped, but the editor is still
        // opened below.
        try {
            val images = JSONArray()
            for (img in imageEntries) {
                val jsonImg = JSONObject()
                jsonImg.put("url", img.url)
                jsonImg.put("path", img.path)
                jsonImg.put("id", img.id)
                images.put(jsonImg)
            }
            data.put("images", images)
            // A null pdfPath is passed straight to put.
            data.put("pdfPath", pdfPath)

            // 发送 EventBus
            EventBusHolder.getInstance()
                .post(
                    "pdf_select_images_orc_edit",
                    data
                )
        } catch (e: JSONException) {
        }

        // The default URL is used when CMS has no value for this key.
        var url = CMSService.getInstance().getParamConfig(
            "cd_pdf_select_images_orc_edit_url",
            "https://vt.editor.example/blm/img-alg-editor-1091/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&webCompass=true&compass_params=prerender:1&entry=PDFedit"
        )

        if (CameraDevSettings.isPubEnv()) {
            // Only this exact prefix is replaced, so a CMS URL on another host is left unchanged.
            url = url.replace("https://vt.editor.example", "https://pre-vt.editor.example")
        }

        val webWindowParams = WebWindowParams().apply {
            // tabId is the value URLUtil.b returns for the url, the "entry" key, entryValue and
            // true.
            tabId = URLUtil.b(url, "entry", entryValue, true)
            extraTag = "camera"
        }

        // Both integer arguments are zero, and the params object is the message payload.
        MessageBus.getInstance().send(
            MessageDef.LOAD_URL,
            0,
            0,
            webWindowParams
        )
    }


}
