/*
 * Opens a web image editor for the chosen images. It copies each image's path and id into file
 * entries, reports them with the PDF path as JSON state, then loads a CMS-configured URL in a web
 * window. The report is sent before the LOAD_URL message, and a JSON failure skips only the
 * report, not the page load.
 */
package app.pdf.ocr

import com.uc.sdk.cms.CMSService
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.brivanix.cache.CacheEntry
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import message.MessageCenter
import arsstate.ArsStateReporter

object PdfSelectImageLauncher {
    fun launch(images: List<CacheEntry.CacheImageEntry>, pdfPath: String?, entry: String?) {
        // Only path and id are copied here, so the url written into each JSON entry below is
        // whatever CacheFileEntry holds by default.
        val imgs = ArrayList<CacheEntry.CacheFileEntry>()
        for (image in images) {
            val cacheFileEntry = CacheEntry.CacheFileEntry()
            cacheFileEntry.path = image.path
            cacheFileEntry.id = image.id
            imgs.add(cacheFileEntry)
        }
        try {
            val imgArray = JSONArray()
            for (image in imgs) {
                val imgJson = JSONObject()
                imgJson.put("url", image.url)
                imgJson.put("path", image.path)
                imgJson.put("id", image.id)
                imgArray.put(imgJson)
            }
            val jsonObject = JSONObject()
            jsonObject.put("images", imgArray)
            jsonObject.put("pdfPath", pdfPath)
            ArsStateReporter.getInstance().report("pdf_select_images_orc_edit", jsonObject)
        } catch (ignored: JSONException) {
        }
        // The CMS value for this key takes precedence over the built-in default URL.
        val url = CMSService.getInstance().getParamConfig(
            "cd_pdf_select_images_orc_edit_url",
            "https://vt.editor.example/blm/img-alg-editor-1091/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&webCompass=true&compass_params=prerender:1&entry=PDFedit"
        )
        // When isPubEnv is true, the editor host is replaced with its pre host; url!! requires the
        // config lookup to return non-null.
        val realUrl = if (CameraDevSettings.isPubEnv()) {
            url!!.replace("https://vt.editor.example", "https://pre-vt.editor.example")
        } else {
            url
        }
        val wwParam = WebWindowParams()
        // Appends entry as a query parameter, then sends LOAD_URL with the "camera" extra tag
        // through the message center.
        wwParam.url = URLUtil.addParam(realUrl, "entry", entry, true)
        wwParam.extraTag = "camera"
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, wwParam)
    }
}
