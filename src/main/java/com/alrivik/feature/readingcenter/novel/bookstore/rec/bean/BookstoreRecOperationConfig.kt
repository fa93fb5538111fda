/*
 * Holds a CMS-delivered bookstore operation config of images, top-bar colors and a validity time,
 * with checks for missing fields and expiry plus a JSON export.
 */
package com.alrivik.feature.readingcenter.novel.bookstore.rec.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class BookstoreRecOperationConfig : BaseCMSBizData() {
    var maskImage: String = ""
    var image: String = ""
    var topBarStartColor: String = ""
    var topBarEndColor: String = ""
    var validTime: String = ""

    /**
     * True when any of the five fields is empty, so a partly filled config counts as unusable.
     */
    val isInValid: Boolean
        get() = (maskImage.isEmpty() || image.isEmpty() || topBarStartColor.isEmpty() || topBarEndColor.isEmpty() || validTime.isEmpty())

    val isExpired: Boolean
        get() {
            if (validTime.isEmpty()) {
                return true
            }
            return try {
                // validTime is read as epoch milliseconds; blank or non-numeric text such as "abc"
                // counts as expired.
                System.currentTimeMillis() > validTime.toLong()
            } catch (e: Exception) {
                true
            }
        }

    /**
     * Gives an empty string if fastjson throws.
     */
    fun toJsonString(): String {
        return try {
            JSON.toJSONString(this)
        } catch (e: Exception) {
            ""
        }
    }
}
