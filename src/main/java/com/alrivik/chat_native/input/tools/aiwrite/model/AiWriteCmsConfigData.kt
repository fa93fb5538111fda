package com.alrivik.chat_native.input.tools.aiwrite.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * One first-level category of AI writing, as the CMS delivers it: its label, key and icon, the
 * second-level categories under it, and the third-level options that a second-level category
 * without its own takes. Kept from shrinking so fastjson can bind fields by name; missing JSON
 * keys stay null.
 */
@Keep
class AiWriteCmsConfigData : BaseCMSBizData() {
    var label: String? = null
    var key: String? = null
    var icon: String? = null

    /** The hint of the input box while this category is selected. */
    var placeholder: String? = null

    /** "1" when the category is offered in chat; others are filtered out. */
    @JSONField(name = "chat_read")
    var chatRead: String? = null

    /** The prompt sent with a query of this category. */
    @JSONField(name = "chat_preset_prompt")
    var chatPresetPrompt: String? = null

    /** "1" for the top row, "2" for the more list. */
    var displayRow: String? = null

    /** "true" when the category shows a badge. */
    var showBadge: String? = null

    var categories2: List<Categories2>? = null

    /** The third-level options of second-level categories that have none of their own. */
    var defaultCategories3: List<Categories3>? = null
}
