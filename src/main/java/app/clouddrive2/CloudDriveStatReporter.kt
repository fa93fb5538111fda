/*
 * Sends cloud-drive share-detail statistics through StatAgent, where each public method picks an
 * event kind (custom, click, page event or exposure) and builds its event descriptor. Every method
 * passes the caller's arguments merged with common ones by commonArgs. Most descriptors come from
 * buildEvent, which fills a fixed page and block unless they are overridden. Several methods
 * resolve the page through pageName(), while reportSelfLink and reportCloseReview keep
 * buildEvent's default page. The object holds no state between calls.
 */
package app.clouddrive2

import com.alrivik.business.stat.PageStatManager
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.clouddrive.CloudDriveStats
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

object CloudDriveStatReporter {
    /**
     * Sent as custom event 19999 with both trailing args left at "0" and the default page.
     */
    fun reportSelfLink(args: Map<String, String>?) {
        StatAgent.onCustomEvent(
            19999,
            buildEvent("self_link"),
            commonArgs(args)
        )
    }

    /**
     * The page comes from pageName(), so a URL page name is reported as one of the fixed names.
     */
    fun reportFunctionSave(args: Map<String, String>?) {
        StatAgent.onClick(
            buildEvent("function_save", "function", "save", page = pageName()),
            commonArgs(args)
        )
    }

    fun reportClickLink(args: Map<String, String>?) {
        StatAgent.onClick(
            buildEvent("click_link", "click", "link", page = pageName()),
            commonArgs(args)
        )
    }

    /**
     * Unlike the two click reports above, this keeps buildEvent's fixed default page instead of
     * calling pageName().
     */
    fun reportCloseReview(args: Map<String, String>?) {
        StatAgent.onClick(
            buildEvent("close_review", "close", "review"),
            commonArgs(args)
        )
    }

    /**
     * The third part is StrUtil.concat4 of "a2s0k", the block and the two args; for example,
     * reportClickLink passes "click" and "link" with the default block "share_detail".
     */
    private fun buildEvent(
        eventId: String,
        arg1: String = "0",
        arg2: String = "0",
        block: String = "share_detail",
        page: String = "page_clouddrive_share_detail"
    ): StatEvent {
        return StatEvent.of(
            page,
            eventId,
            StrUtil.concat4("a2s0k", block, arg1, arg2),
            "clouddrive"
        )
    }

    /**
     * Later entries win: caller args go in first, then "ev_ct", then the user-type args from
     * CloudDriveStats, so a caller's own "ev_ct" is replaced. A null map yields only the fixed
     * entries. The result is a new LinkedHashMap, so the caller's map is not written to and
     * insertion order is kept.
     */
    private fun commonArgs(args: Map<String, String>?): Map<String, String> {
        val allArgs = LinkedHashMap<String, String>()
        if (args != null) {
            allArgs.putAll(args)
        }
        allArgs["ev_ct"] = "clouddrive"
        allArgs.putAll(CloudDriveStats.getUserTypeArgs())
        return allArgs
    }

    /** Page name of the share detail page, mapped to a fixed name when it is a URL or missing. */
    private fun pageName(): String {
        val pageName = PageStatManager.getInstance().getPageName2("page_clouddrive_share_detail")
        return if (pageName == null || pageName.isEmpty()) {
            "Page_home_default"
        } else if (pageName.startsWith("http")) {
            if (pageName.contains("share_zhuancun_num_multilink")) {
                "page_payment_window"
            } else if (pageName.contains("kkspace_new_multilink")) {
                "page_payment_window"
            } else {
                "Page_home_default"
            }
        } else {
            pageName
        }
    }

    /**
     * Reported as page event 2101 on the resolved page, with the block taken through
     * StrUtil.secondChar from the current spm for "a2s0k.share_detail". The same resolved page
     * name is returned to the caller.
     */
    fun reportShareFail(args: Map<String, String>?): String {
        val pageName = pageName()
        StatAgent.onPageEvent(
            pageName,
            2101,
            "share_fail_vip",
            null,
            null,
            StrUtil.concat4(
                "a2s0k",
                StrUtil.secondChar(
                    PageStatManager.getInstance().getSpm("a2s0k.share_detail")
                ),
                "0",
                "0"
            ),
            commonArgs(args)
        )
        return pageName
    }

    /**
     * Exposure whose block is derived from the current spm instead of the default "share_detail";
     * both trailing args stay "0".
     */
    fun reportManyLinkSaveResult(args: Map<String, String>?) {
        val pageName = pageName()
        StatAgent.onExposure(
            buildEvent(
                "show_manylink_saveresult",
                block = StrUtil.secondChar(
                    PageStatManager.getInstance().getSpm("a2s0k.share_detail")
                ),
                page = pageName
            ),
            commonArgs(args)
        )
    }

    /**
     * Uses the same spm-derived block as reportShareFail, but the trailing parts are "share" and
     * "files" and the event is an exposure.
     */
    fun reportSaveFailSelect(args: Map<String, String>?) {
        StatAgent.onExposure(
            StatEvent.of(
                pageName(),
                "share_save_fail_select",
                StrUtil.concat4(
                    "a2s0k",
                    StrUtil.secondChar(
                        PageStatManager.getInstance().getSpm("a2s0k.share_detail")
                    ),
                    "share",
                    "files"
                ),
                "clouddrive"
            ),
            commonArgs(args)
        )
    }
}
