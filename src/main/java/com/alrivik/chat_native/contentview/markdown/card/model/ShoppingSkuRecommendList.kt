package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/** The products a shopping card recommends; a missing "list" key leaves list null. */
@Keep
data class ShoppingSkuRecommendList(
    @JSONField(name = "list")
    var list: List<ShoppingSkuRecommendItem>? = null,
)
