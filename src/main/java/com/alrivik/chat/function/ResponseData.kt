/*
 * Response payload read by the request manager; @Keep stops shrinkers renaming its fields.
 */
package com.alrivik.chat.function

import androidx.annotation.Keep

@Keep
class ResponseData {

    var function: List<ResponseFunction>? = null
    var suggest: List<SugItem>? = null
    var image_shorts: Int? = null
    var question_crop_box: Boolean? = false
}
