/*
 * Holds the options for opening the comment input. fromBundle fills them from a DataMap, supplying
 * defaults for missing keys and deriving postType and hasContent from the parsed values.
 */
package com.norveza.platform.community.quark.comment

import com.norveza.platform.framework.api.AccountManagerApi
import lifecycle.DataMap
import locator.ServiceLocator

class CommentInputParams {

    constructor() {
        ServiceLocator.getService(AccountManagerApi::class.java).getUserId()
    }

    /**
     * CommentInputPageView passes this to the emoji tabs as their request id.
     */
    var subjectId: String?=null
    /**
     * 类型：默认3
     */
    var type = 3

    /**
     * 子类型，默认0
     */
    var subType = 0

    var mid: String? = null

    /**
     * 根帖子ID
     */
    var rootMid: String? = null

    /**
     * 输入框初始内容
     */
    var inputContent: String? = null

    /**
     *输入框默认提示内容
     */
    var inputHint: String? = null

    /**
     * 是否从引导进入
     */
    var isFromGuidance = false

    /**
     * 是否支持添加图片，supportAddPic为"0"时支持
     */
    var isSupportAddPic = true

    /**
     * 是否支持添加书籍标题，supportBookTitle为"0"时支持
     */
    var isSupportBookTitle = true

    /**
     * 是否支持提及用户，supportMentionUser为"0"时支持
     */
    var isSupportMentionUser = true


    /**
     * mid和rootMid是否都不为空
     */
    var hasContent = false

    /**
     * 帖子类型（normal_post：普通动态，book_post:书籍动态）
     */
    var postType: String? = null

    var rid: String? = null

    /**
     * 统计页面
     */
    var statPage: String? = null

    /**
     * 回调ID
     */
    var callbackId: String? = null

    /**
     * 回调
     */
    var callback: CallBack? = null

    /**
     * 是否是从H5页面调过来的
     */
    var isH5 = false


    companion object Parser {

        /**
         * Reads each key with a default: type 3, subType 0, empty strings for mid, rootMid,
         * inputContent and inputHint, and null for subjectId, callbackId and rid.
         */
        fun fromBundle(windowBundle: DataMap) : CommentInputParams {
            val parames = CommentInputParams()
            parames.run {
                subjectId = windowBundle.getString("subjectId", null)
                type = windowBundle.getInt("type", 3)
                subType = windowBundle.getInt("subType", 0)
                // A missing mid or rootMid becomes "" rather than null, which leaves hasContent
                // false.
                mid = windowBundle.getString("mid", "")
                rootMid = windowBundle.getString("rootMid", "")
                inputContent = windowBundle.getString("inputContent", "")
                inputHint = windowBundle.getString("inputHint", "")
                // A missing key or "0" enables the feature, and any other value disables it. For
                // example, supportAddPic = "1" gives isSupportAddPic = false.
                isSupportAddPic = "0" == windowBundle.getString("supportAddPic", "0")
                isSupportBookTitle = "0" == windowBundle.getString("supportBookTitle", "0")
                isSupportMentionUser = "0" == windowBundle.getString("supportMentionUser", "0")
                // The raw value is cast to CallBack?. A missing key yields null, and a value of
                // another type throws ClassCastException.
                callback = windowBundle.values.get("callback") as CallBack?
                isFromGuidance = windowBundle.getBoolean("fromGuidance", false)
                callbackId = windowBundle.getString("callbackId", null)
                // statPage falls back to "unknown" when the key is absent.
                statPage = windowBundle.getString("statPage", "unknown")
                rid = windowBundle.getString("rid", null)
                isH5 = windowBundle.getBoolean("isH5", false)


                // Only type 3 maps to "normal_post"; every other type, for example 6, maps to
                // "book_post".
                postType = if (type == 3) {
                    "normal_post"
                } else {
                    "book_post"
                }

                val categoryList = listOf(6, 3)
                categoryList.contains(type)


                // hasContent is true only when both ids are non-empty. For example, mid = "a" with
                // rootMid = "" gives false.
                val checkEmpty = mid != null && mid!!.isNotEmpty()
                val checkEmpty1 = rootMid != null && rootMid!!.isNotEmpty()
                hasContent = checkEmpty && checkEmpty1
            }
            return parames
        }

    }
}
