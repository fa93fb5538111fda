/*
 * Builds the "more" menu for the web-novel reader and handles taps on it: bookmark, history, home
 * page, original page or change source, feedback, share, book search and, under some conditions,
 * privacy space. populateItems decides which entries exist and in what order, and onItemSelected
 * maps each tapped entry to a reader action, a JS bridge call or a search launch. Each branch also
 * sends a click report. The bookmark flow is asynchronous: a status check chooses between
 * addBookmark and removeBookmark, and their callbacks post updateBookmarkItems to refresh the
 * entry's title and icon in the list. show sends exposure reports once the dialog is visible.
 */
package com.uc.application.novel.readerbusiness.opera.web.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.norveza.platform.framework.api.AppAbilityApi
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.webnovel.WebNovelManager
import com.uc.application.novel.webnovel.trace.WebNovelChangeSourceTraceUploader
import com.uc.base.jssdk.JsSdkBridge
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import jsapi.JsonStringParam
import java.net.URLEncoder
import java.util.HashMap
import reader.morepanel.MoreMenuDialog
import reader.morepanel.SettingItem
import novel.bookshelf.privacyspace.PrivacySpaceSwitch
import novel.download.QuavaNexUtils
import novel.reader.report.DalmeRiaReporter
import org.json.JSONObject
import reader.business.ReaderBusinessController
import app.search.prewords.SearchEntry
import app.search.prewords.SearchSessionState
import app.service.api.TrackerService
import locator.ServiceLocator

class WebNovelMoreDialog(
    context: Context, readerApp: ReaderBusinessController
) : MoreMenuDialog(context, readerApp) {

    /**
     * Captured once at construction, so every menu action works on the book info as it was when
     * the dialog was created; show reads readerApp.readBookInfo again instead.
     */
    private val readBookInfo = readerApp.getReadBookInfo()

    /**
     * Entries appear in the order they are added here, not in the order of their numeric ids.
     */
    override fun populateItems(settingItems: MutableList<SettingItem>) {
        settingItems.add(
            SettingItem(
                MORE_MENU_ITEM_ID_BOOKMARK, R.drawable.quark_web_novel_menu_add_bookmark, "加入书签"
            )
        )
        settingItems.add(
            SettingItem(MORE_MENU_ITEM_ID_HISTORY, R.drawable.quark_web_novel_menu_history, "历史/书签")
        )
        // Exactly one of the two entries is added, chosen by this flag: the original-page entry
        // when it is true, the change-source entry when it is false.
        if (WebNovelManager.getInstance().isChangeSourceEntryEnabled) {
            settingItems.add(
                SettingItem(MORE_MENU_ITEM_ID_ORIGINAL_WEB_URL, R.drawable.quark_web_novel_menu_original_url, "原网页")
            )
        } else {
            settingItems.add(
                SettingItem(MORE_MENU_ITEM_ID_CHANGE_SOURCE, R.drawable.quark_web_novel_menu_change_source, "换源")
            )
        }
        settingItems.add(
            SettingItem(MORE_MENU_ITEM_ID_HOME_PAGE, R.drawable.quark_web_novel_menu_home, "原站首页")
        )
        settingItems.add(
            SettingItem(MORE_MENU_ITEM_ID_FEEDBACK, R.drawable.quark_web_novel_menu_feedback, "反馈")
        )
        settingItems.add(
            SettingItem(MORE_MENU_ITEM_ID_SHARE, R.drawable.quark_web_novel_menu_share, "分享")
        )
        settingItems.add(
            SettingItem(MORE_MENU_ITEM_ID_SEARCH, R.drawable.quark_web_novel_menu_search, "搜书")
        )
        // The privacy-space entry is added only when the feature switch is on, the user is logged
        // in and the current book is in the shelf; if any check fails, the entry is missing.
        if (PrivacySpaceSwitch.isEnabled() &&
            NovelSDKEngine.getInstance().accountService.isLogin &&
            QuavaNexUtils.isInShelf(
                readerApp.book
            )
        ) {
            settingItems.add(
                SettingItem(
                    MORE_MENU_ITEM_ID_PRIVACY_SPACE,
                    R.drawable.quark_store_novel_menu_privacy_space,
                    "加私密空间"
                )
            )
        }
    }

    /**
     * Ids that match no branch, such as a tap on an entry that was not added, fall through with no
     * action and no report.
     */
    override fun onItemSelected(item: SettingItem) {
        when (item.itemId) {
            MORE_MENU_ITEM_ID_BOOKMARK -> {

                // With no current chapter, an empty URL is checked, so the result depends on how
                // the service treats an empty key.
                val curChapter = readBookInfo.curChapter
                NovelSDKEngine.getInstance().vipService.checkStatus(
                    if (curChapter != null) curChapter.chapterUrl else "",
                    object : ValueCallback<Boolean> {
                        // The callback both toggles the bookmark and reports which way it went:
                        // "add" is "1" when a bookmark is being added and "0" when one is being
                        // removed.
                        override fun onReceiveValue(exist: Boolean) {
                            // 已有书签则移除，否则添加
                            if (exist) {
                                removeBookmark(this@WebNovelMoreDialog)
                            } else {
                                addBookmark(this@WebNovelMoreDialog)
                            }
                            val otherInfo = HashMap<String, String>()
                            otherInfo["add"] = if (exist) "0" else "1"
                            DalmeRiaReporter.reportReadEventWithClick(
                                readBookInfo, "web_novel_menu_bookmark_clk", otherInfo
                            )
                        }
                    })
                // The dialog is dismissed right after the check starts, without waiting for the
                // callback, so the toggle and its toast finish after the menu has closed.
                dismiss()
            }

            MORE_MENU_ITEM_ID_HOME_PAGE -> {
                // Navigation is delegated to the reader controller through a named action with no
                // payload; the dialog itself does not open any page.
                readerApp.dispatchAction("go_to_web_novel_home_page", null)
                DalmeRiaReporter.reportReadEventWithClick(
                    readBookInfo, "web_novel_menu_home_page_clk", null
                )
                dismiss()
            }

            MORE_MENU_ITEM_ID_HISTORY -> {
                val bkjson =
                    "http://www.portal.example?qk_biz=bookmark_history&qk_module=bookmark"
                ServiceLocator.get(TrackerService::class.java).hasKey(
                    bkjson
                )
                DalmeRiaReporter.reportReadEventWithClick(
                    readBookInfo, "web_novel_menu_history_clk", null
                )
                dismiss()
            }

            // The change-source action, the click report and the trace upload are all started
            // before the dialog is dismissed.
            MORE_MENU_ITEM_ID_CHANGE_SOURCE -> {
                readerApp.dispatchAction("change_web_novel_source", null)
                val otherInfo = HashMap<String, String>()
                DalmeRiaReporter.addSpmParams(otherInfo, "change_source", "clk")
                DalmeRiaReporter.reportReadEventWithClick(
                    readBookInfo, "web_novel_menu_change_source_clk", otherInfo
                )
                // The uploader and entry are resolved on the calling thread, and only the upload
                // itself is posted through ThreadManager with id 0.
                val uploader = WebNovelChangeSourceTraceUploader.getInstance()
                val entry = WebNovelChangeSourceTraceUploader.Entry.MORE_DIALOG
                ThreadManager.post(
                    0
                ) {
                    WebNovelChangeSourceTraceUploader.uploadChangeSourceTrace(
                        uploader, entry, readBookInfo
                    )
                }
                dismiss()
            }

            MORE_MENU_ITEM_ID_ORIGINAL_WEB_URL -> {
                readerApp.dispatchAction("go_to_original_web_novel_url", null)
                val otherInfo = HashMap<String, String>()
                DalmeRiaReporter.addSpmParams(otherInfo, "original_url", "clk")
                DalmeRiaReporter.reportReadEventWithClick(
                    readBookInfo, "web_novel_menu_original_url_clk", otherInfo
                )
                dismiss()
            }

            // Builds a JSON request for "compass.router.open" that opens the feedback page
            // described by the params object, then hands it to the JS SDK bridge.
            MORE_MENU_ITEM_ID_FEEDBACK -> {
                try {
                    val jsonObject = JSONObject()
                    val webNovelId = readBookInfo.webNovelId
                    // Concatenating with "" turns a null name, author or package name into the
                    // literal text "null", so these values are never null when they are encoded.
                    val novelName = "" + readBookInfo.bookName
                    val author = "" + readBookInfo.author
                    val webVer = "" + ServiceLocator.get(AppAbilityApi::class.java).packageName
                    val curChapter = readBookInfo.curChapter
                    jsonObject.put("method", "compass.router.open")
                    val paramObject = JSONObject()
                    var feedbackRawUrl =
                        "https://feedback.example/wap/feedback/feedback/index?singlePath=1&instance=xsjswt&feedbackPortalId=8&entry=native_reader_more_web"
                    // Each value is URL-encoded as UTF-8 before it is appended, so spaces, slashes
                    // or Chinese text in it cannot break the query; a missing chapter URL or novel
                    // id becomes an empty value.
                    feedbackRawUrl = URLUtil.appendParam(
                        feedbackRawUrl,
                        "url",
                        URLEncoder.encode(curChapter?.chapterUrl ?: "", "utf-8"),
                        true
                    )
                    feedbackRawUrl = URLUtil.appendParam(
                        feedbackRawUrl,
                        "novelid",
                        URLEncoder.encode(webNovelId ?: "", "utf-8"),
                        true
                    )
                    feedbackRawUrl = URLUtil.appendParam(
                        feedbackRawUrl,
                        "web_ver",
                        URLEncoder.encode(webVer, "utf-8"),
                        true
                    )
                    feedbackRawUrl = URLUtil.appendParam(
                        feedbackRawUrl,
                        "novel_name",
                        URLEncoder.encode(novelName, "utf-8"),
                        true
                    )
                    feedbackRawUrl = URLUtil.appendParam(
                        feedbackRawUrl,
                        "author",
                        URLEncoder.encode(author, "utf-8"),
                        true
                    )
                    val novelStatInfo = readBookInfo.novelStatInfo
                    // hid and page_from are appended only when the stat info exists and the value
                    // is non-empty. page_from is sent under the query key "from".
                    if (novelStatInfo != null) {
                        val hid = novelStatInfo.getParam("hid")
                        if (!TextUtils.isEmpty(hid)) {
                            feedbackRawUrl = URLUtil.appendParam(
                                feedbackRawUrl,
                                "hid",
                                URLEncoder.encode(hid, "utf-8"),
                                true
                            )
                        }
                        val fromHid = novelStatInfo.getParam("page_from")
                        if (!TextUtils.isEmpty(fromHid)) {
                            feedbackRawUrl = URLUtil.appendParam(
                                feedbackRawUrl,
                                "from",
                                URLEncoder.encode(fromHid, "utf-8"),
                                true
                            )
                        }
                    }
                    // The fragment is added after every query parameter so it stays at the end of
                    // the URL, where appended query parameters cannot land after it.
                    feedbackRawUrl = "$feedbackRawUrl#/feedbackPortal"
                    paramObject.put("url", feedbackRawUrl)
                    // The page is requested as a panel with height 0.7 and corner radius 20; these
                    // values are passed through unchanged in the params object.
                    paramObject.put("type", "panel")
                    paramObject.put("height", 0.7)
                    paramObject.put("radius", 20)
                    jsonObject.put("params", paramObject)
                    JsSdkBridge.getInstance()
                        .invoke("biz.invokeCompassApi", JsonStringParam(jsonObject.toString()))
                } catch (e: Exception) {
                }
                // This runs even if building or invoking the request threw, because the empty
                // catch above swallows any exception, so the click is reported and the dialog
                // closes in every case.
                DalmeRiaReporter.reportReadEventWithClick(
                    readBookInfo, "web_novel_menu_feedback_clk", null
                )
                dismiss()
            }

            MORE_MENU_ITEM_ID_SHARE -> {
                try {
                    val jsonObject = JSONObject()
                    val curChapter = readBookInfo.curChapter
                    // Here curChapter is used without a null check; any exception in this block
                    // skips the share call, but the click is still reported below.
                    jsonObject.put("sourceUrl", curChapter.chapterUrl)
                    val title = readBookInfo.curChapter?.contentLocalPath
                    // Title choice: no chapter gives ""; otherwise contentLocalPath if it is
                    // non-empty, else chapterName. For example, with contentLocalPath "" and
                    // chapterName "Chapter 3", the title sent is "Chapter 3".
                    val chapterName = if (readBookInfo.curChapter == null) {
                        ""
                    } else if (TextUtils.isEmpty(title)) {
                        readBookInfo.curChapter?.chapterName
                    } else {
                        title
                    }
                    jsonObject.put("title", chapterName)
                    JsSdkBridge.getInstance()
                        .invoke("biz.share", JsonStringParam(jsonObject.toString()))
                } catch (e: Exception) {
                }
                // Unlike the other branches, this one does not call dismiss, so the dialog stays
                // open after sharing.
                DalmeRiaReporter.reportReadEventWithClick(
                    readBookInfo, "web_novel_menu_share_clk", null
                )
            }

            MORE_MENU_ITEM_ID_SEARCH -> {
                // The search is launched with an empty query and source, a hint string that
                // identifies this menu, and "bookreader" as the extra value.
                val searchSessionState = SearchSessionState()
                searchSessionState.setHint("web_novel_more_menu")
                searchSessionState.setSource("")
                searchSessionState.setQuery("")
                searchSessionState.setExtra("bookreader")
                SearchEntry.launcher.launch(searchSessionState)
                DalmeRiaReporter.reportReadEventWithClick(
                    readBookInfo, "web_novel_menu_search_book_clk", null
                )
                dismiss()
            }

            MORE_MENU_ITEM_ID_PRIVACY_SPACE -> {
                readerApp.dispatchAction("add_to_privacy_space", null)
                val otherInfo = HashMap<String, String>()
                DalmeRiaReporter.addSpmParams(otherInfo, "novel_menu_add2privacy", "clk")
                DalmeRiaReporter.reportReadEventWithClick(
                    readBookInfo, "novel_menu_add2privacy_clk", otherInfo
                )
                dismiss()
            }
        }
    }

    /**
     * Sends an add-bookmark request built from the current chapter and book, and on success
     * updates the menu entry and shows a toast. It takes the dialog explicitly so the posted
     * refresh can reach its item list.
     */
    private fun addBookmark(instance: WebNovelMoreDialog) {
        val bookmarkJson = JSONObject()
        // If building the chapter part of the request throws, the method returns early and no
        // request is sent.
        try {
            bookmarkJson.put("bizType", "webreader")
            val curChapter = readBookInfo.curChapter
            val curChapterUrl = if (curChapter == null) "" else curChapter.chapterUrl
            bookmarkJson.put("url", curChapterUrl)
            val title = readBookInfo.curChapter?.contentLocalPath
            val chapterName = if (readBookInfo.curChapter == null) {
                ""
            } else if (TextUtils.isEmpty(title)) {
                readBookInfo.curChapter?.chapterName
            } else {
                title
            }
            // The title uses the same rule as in the share branch; prefixing "" turns a null
            // chapter name into the text "null".
            bookmarkJson.put("title", "" + chapterName)
            bookmarkJson.put("pageType", "content")
        } catch (e: Throwable) {
            return
        }
        val book = readBookInfo
        try {
            // Book name, author and novel id are added only inside this guard. An exception here
            // or from invokeJs is swallowed, so the user then gets no toast at all.
            if (book != null) {
                bookmarkJson.put(
                    "bookName", book.bookName
                )
                bookmarkJson.put(
                    "author", book.author
                )
                bookmarkJson.put(
                    "novelid", "" + book.webNovelId
                )
            }
            NovelSDKEngine.getInstance().vipService.invokeJs(
                bookmarkJson, object : ValueCallback<Boolean> {
                    override fun onReceiveValue(value: Boolean) {
                        // On success the list refresh is posted through ThreadManager with id 2,
                        // while the toast is shown directly from the callback. On failure the
                        // entry keeps its current state.
                        if (value) {
                            ThreadManager.post(
                                2
                            ) {
                                updateBookmarkItems(
                                    instance, true
                                )
                            }
                            ToastManager.getInstance().showToast("已添加到书签", 0)
                        } else {
                            ToastManager.getInstance().showToast("加入书签失败", 0)
                        }
                    }
                })
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Mirrors addBookmark: the service is given the chapter URL, or "" when there is no chapter,
     * and a true result posts a refresh that sets the entry back to "not bookmarked".
     */
    private fun removeBookmark(instance: WebNovelMoreDialog) {
        val curChapter = readBookInfo.curChapter
        NovelSDKEngine.getInstance().vipService.evaluate(
            if (curChapter == null) "" else curChapter.chapterUrl,
            object : ValueCallback<Boolean> {
                override fun onReceiveValue(value: Boolean) {
                    if (value) {

                        ThreadManager.post(
                            2
                        ) {
                            updateBookmarkItems(
                                instance, false
                            )
                        }
                        ToastManager.getInstance().showToast("已移除书签", 0)
                    } else {
                        ToastManager.getInstance().showToast("移除书签失败", 0)
                    }
                }
            })
    }

    /**
     * The parent class handles the click first. After that, only the cancel view closes the dialog
     * here; all other ids are left to the parent.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        val viewId = v.id
        when (viewId) {
            R.id.tv_cancel -> {
                dismiss()
            }

            else -> {
                // no action
            }
        }
    }

    /**
     * The dialog exposure is reported only after super.show has run. The privacy-space exposure is
     * sent only if populateItems added that entry, so it follows the same login, switch and shelf
     * conditions.
     */
    override fun show() {
        super.show()
        DalmeRiaReporter.reportReadEventExpose(
            readerApp.readBookInfo, "web_novel_more_setting_dialog_expo", null
        )
        val items = settingItems
        if (items != null) {
            for (i in items) {
                if (i.itemId == MORE_MENU_ITEM_ID_PRIVACY_SPACE) {
                    val readBookInfo = readerApp.readBookInfo
                    val otherInfo = HashMap<String, String>()
                    DalmeRiaReporter.addSpmParams(otherInfo, "novel_menu_add2privacy", "expose")
                    DalmeRiaReporter.reportReadEventExpose(
                        readBookInfo, "novel_menu_add2privacy_expose", otherInfo
                    )
                }
            }
        }
    }

    companion object {

        /**
         * The ids only have to be distinct from one another, since onItemSelected, show and
         * updateBookmarkItems match on them. Their numeric order has no effect on the menu layout.
         */
        private const val MORE_MENU_ITEM_ID_BOOKMARK = 0
        private const val MORE_MENU_ITEM_ID_HOME_PAGE = 2
        private const val MORE_MENU_ITEM_ID_HISTORY = 1
        private const val MORE_MENU_ITEM_ID_ORIGINAL_WEB_URL = 3
        private const val MORE_MENU_ITEM_ID_CHANGE_SOURCE = 8
        private const val MORE_MENU_ITEM_ID_SHARE = 6
        private const val MORE_MENU_ITEM_ID_FEEDBACK = 4

        private const val MORE_MENU_ITEM_ID_SEARCH = 7
        private const val MORE_MENU_ITEM_ID_PRIVACY_SPACE = 9

        /**
         * Switches the bookmark entry between its "added" and "add" title and icon, then redraws
         * the whole list.
         */
        @JvmStatic
        fun updateBookmarkItems(instance: WebNovelMoreDialog, hasBookmarked: Boolean) {
            val settingItems = instance.settingItems
            for (item in settingItems) {
                if (item.itemId == MORE_MENU_ITEM_ID_BOOKMARK) {
                    item.title = if (hasBookmarked) {
                        "已加书签"
                    } else {
                        "加入书签"
                    }
                    item.iconRes = if (hasBookmarked) {
                        R.drawable.quark_web_novel_menu_bookmark_added
                    } else {
                        R.drawable.quark_web_novel_menu_add_bookmark
                    }
                    // If the recycler has no adapter yet, the entry's data is still changed but
                    // nothing is redrawn; the new title and icon show the next time the list is
                    // bound.
                    val adapter = instance.settingsRecycler.adapter ?: continue
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
