package com.alrivik.chat_native.contentview.markdown.card.ui

import com.alrivik.chat_native.contentview.markdown.card.model.MDImageModel

/** The web page an answer image comes from (its origin URL), which the image viewer opens. */
fun MDImageModel.getWebPageUrl(): String? = originUrl
