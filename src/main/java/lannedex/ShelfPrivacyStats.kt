/*
 * Reports bookshelf privacy-password and SMS-verification events to the novel SDK's page service.
 * Expose and click events go through buildStat, which packs page, event, button and action into a
 * NovelShareInfo. Result events go through reportEvent, which sends a custom event with ev_ct
 * added. fillBookInfo only fills a caller's args map with details of the shelf's books.
 */
package lannedex

import android.text.TextUtils
import app.bookshelf.ungroupAll
import auth.sms.NovelShareInfo
import com.uc.application.novel.adapter.NovelSDKEngine

object ShelfPrivacyStats {
    /**
     * If either argument is null, args is left untouched. book_count is always set. With several
     * books, ids and titles are joined by dashes, so ids 12 and 34 give book_id 12-34. One book
     * gives its own fields, and none gives only book_count 0.
     */
    fun fillBookInfo(args: MutableMap<String?, String?>?, shelfList: MutableList<*>?) {
        if (args == null || shelfList == null) return
        val shelfBooks = ungroupAll(shelfList)
        args["book_count"] = shelfBooks.size.toString()
        val count = shelfBooks.size
        if (!shelfBooks.isEmpty()) {
            if (count > 1) {
                val bookIds = ArrayList<String?>(count)
                val bookTitles = ArrayList<String?>(count)
                for (b in shelfBooks) {
                    bookIds.add("" + b.bookId)
                    bookTitles.add("" + b.title)
                }
                args["book_id"] = TextUtils.join("-", bookIds)
                args["book_name"] = TextUtils.join("-", bookTitles)
            } else {
                args["book_id"] = "" + shelfBooks.get(0).bookId
                args["book_name"] = "" + shelfBooks.get(0).title
            }
        }
    }

    fun reportForgetPasswordClick() {
        NovelSDKEngine.getInstance().getPageService().trackClick(
            buildStat(
                "page_kknovel_shelf",
                "privacy_password_forget_btn_clk",
                "privacy_password_forget_btn",
                "clk",
                null
            )
        )
    }

    fun reportAuthDialogExpose() {
        NovelSDKEngine.getInstance().getPageService().trackExpose(
            buildStat(
                "page_kknovel_shelf",
                "privacy_password_auth_dialog_expose",
                "privacy_password_auth_dialog",
                "expose",
                null
            )
        )
    }

    fun reportAuthResult(success: Boolean, errCode: Int?, errMsg: String?) {
        val args = HashMap<String?, String?>()
        args["result"] = (if (success) "1" else "0")
        // A null errCode is written as the text null, because toString on a null Int returns that.
        args["err_code"] = errCode.toString()
        args["err_msg"] = errMsg
        reportEvent("privacy_password_auth_result", args)
    }

    fun reportSettingDialogExpose(isReset: Boolean) {
        val args = HashMap<String?, String?>()
        args["type"] = (if (isReset) "reset" else "init")
        NovelSDKEngine.getInstance().getPageService().trackExpose(
            buildStat(
                "page_kknovel_shelf",
                "privacy_password_setting_dialog_expose",
                "privacy_password_setting_dialog",
                "expose",
                args
            )
        )
    }

    fun reportSettingResult(isReset: Boolean, success: Boolean, errCode: Int?, errMsg: String?) {
        val args = HashMap<String?, String?>()
        args["type"] = (if (isReset) "reset" else "init")
        args["result"] = (if (success) "1" else "0")
        args["err_code"] = errCode.toString()
        args["err_msg"] = errMsg
        reportEvent("privacy_password_set_result", args)
    }

    fun reportSmsAuthDialogExpose() {
        NovelSDKEngine.getInstance().getPageService().trackExpose(
            buildStat(
                "page_kknovel_shelf",
                "privacy_sms_code_auth_dialog_expose",
                "privacy_sms_code_auth_dialog",
                "expose",
                null
            )
        )
    }

    fun reportSmsVerifyResult(success: Boolean, errMsg: String?) {
        val args = HashMap<String?, String?>()
        args["result"] = (if (success) "1" else "0")
        // Unlike the other result reports, a null errMsg is sent here as an empty string.
        args["err_msg"] = errMsg ?: ""
        reportEvent("privacy_sms_code_verify_result", args)
    }

    private fun buildStat(
        pvPage: String?, eventId: String?, button: String?, action: String?, map: MutableMap<String?, String?>?
    ): NovelShareInfo {
        // A missing map becomes an empty one, so setExtras always receives a map.
        var params = map
        if (params == null) {
            params = HashMap()
        }
        val builder = NovelShareInfo.Builder()
        // The stat values travel in the builder's book fields: page as book id, event id as title,
        // button as chapter title and action as chapter id, while the cover url is fixed to the
        // shelf page.
        builder.setBookId(pvPage)
        builder.setBookTitle(eventId)
        builder.setCoverUrl("page_kknovel_shelf")
        builder.setChapterTitle(button)
        builder.setChapterId(action)
        builder.setExtras(params)
        builder.setAuthor("kknovel")
        return builder.build()
    }

    private fun reportEvent(eventId: String?, args: MutableMap<String?, String?>?) {
        // Copying into a fresh map keeps the caller's args unchanged, and setting ev_ct after the
        // copy overwrites any ev_ct the caller passed.
        val params = HashMap<String?, String?>()
        if (args != null) {
            params.putAll(args)
        }
        params["ev_ct"] = "kknovel"
        NovelSDKEngine.getInstance().getPageService()
            .trackCustomEvent("page_kknovel_shelf", 19999, eventId, "", "", "", params)
    }
}
