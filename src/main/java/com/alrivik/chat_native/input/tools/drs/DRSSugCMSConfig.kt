/*
 * CMS payload for suggestions; the defaults leave it disabled, with a zero count and no items.
 */
package com.alrivik.chat_native.input.tools.drs

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
data class DRSSugCMSConfig(
    val enable_sug: String? = "0",
    val counts: String? = "0",
    val value_list: List<DRSSugItem>? = emptyList()
): BaseCMSBizData()
