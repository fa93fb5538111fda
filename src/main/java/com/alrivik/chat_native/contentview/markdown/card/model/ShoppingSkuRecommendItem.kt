package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/** A recommended product: its id, name, price, picture, shop, detail page and recall score. */
@Keep
data class ShoppingSkuRecommendItem(
    @JSONField(name = "id")
    var id: String? = null,
    @JSONField(name = "name")
    var name: String? = null,
    @JSONField(name = "price")
    var price: String? = null,
    @JSONField(name = "thumbnail")
    var thumbnail: String? = null,
    @JSONField(name = "vendor")
    var vendor: String? = null,
    @JSONField(name = "detail_url")
    var detailUrl: String? = null,
    @JSONField(name = "recall_score")
    var recallScore: String? = null,
)
