/*
 * Opens a translation web page for a document picked from search results: it reads the first entry
 * of the `file_list` JSON array, rejects files over the configured size limit with a toast, and
 * appends the file's details to the CMS-configured base URL as query parameters. The finished URL
 * is placed in `WebWindowParams` and posted on the message bus as `LOAD_URL`. The method keeps no
 * state between calls.
 */
package app.search.feature

import android.widget.Toast
import com.alrivik.feature.searchpage.main.view.SearchPage
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject
import cms.CmsConfig
import message.MessageBus

/**
 * 文档翻译：取 `file_list` 中的第一个文件，通过 `LOAD_URL` 打开 CMS 配置
 * `cms_search_page_doc_translate_deeplink` 指定的页面，URL 含 `filepath`、`title`、
 * `filesize`、`format`、`fileType`、`action`、`entry` query。
 */
internal object DocTranslateLauncher {

    fun openTranslate(data: JSONObject, searchPage: SearchPage) {
        val fileListJson = data.optString("file_list")
        // `optString` gives an empty string when `file_list` is absent, and the `JSONArray`
        // constructor throws `JSONException` for that or any text that is not a JSON array;
        // nothing here catches it.
        val fileListArray = JSONArray(fileListJson)
        if (fileListArray.length() == 0) return
        // Only index 0 is used, so any further files in the list are ignored; a non-object first
        // element ends the call silently.
        val fileObj = fileListArray.optJSONObject(0) ?: return
        val filePath = fileObj.optString("filepath")
        val fileSize = fileObj.optLong("filesize")
        val fileFormat = fileObj.optString("format")
        val title = fileObj.optString("title")
        val maxSize = SearchAiEntryHelper.instance.getTranslateFileSizeLimit()
        // The range test means 0 <= maxSize < fileSize, so a negative limit turns the check off.
        // For example, limit 10 and size 20 shows the toast, while limit -1 never does.
        if (maxSize in 0..<fileSize) {
            ToastManager.getInstance().showToast("文件过大", Toast.LENGTH_LONG)
            return
        }
        // The keyboard is hidden only after the size check passes, so a rejected file leaves it as
        // it was.
        searchPage.hideSearchKeyboard()
        // The file path and title are URL-encoded as UTF-8 before being added, while `format` on
        // the later line is passed through as received.
        val url = URLUtil.addParam(
            CmsConfig.getString(
                "cms_search_page_doc_translate_deeplink",
                "https://vt.app.example/blm/doc-ai-815/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_PAGE_REFRESH%400&quark_ignore_history=true&quark-ai-removable=true"
            ),
            "filepath",
            URLEncoder.encode(filePath, "utf-8"),
            true
        )
        var url2 = URLUtil.addParam(
            URLUtil.addParam(url, "title", URLEncoder.encode(title, "utf-8"), true),
            "filesize",
            fileSize.toString(),
            true
        )
        url2 = URLUtil.addParam(url2, "format", fileFormat, true)
        url2 = URLUtil.addParam(url2, "fileType", "file", true)
        url2 = URLUtil.addParam(url2, "action", "translation", true)
        val url3 = URLUtil.addParam(url2, "entry", "search_fanyi", true)
        // `tabId` carries the full URL, and `pageType`/`isPinned` are fixed for every translation
        // page.
        val params = WebWindowParams()
        params.tabId = url3
        params.pageType = 1
        params.isPinned = true
        MessageBus.getInstance().sendMessage(
            MessageDef.LOAD_URL,
            0,
            0,
            params
        )
    }
}
