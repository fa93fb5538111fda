package com.alrivik.chat_native.contentview.markdown.card.doc.config

import com.alrivik.chat_native.contentview.markdown.card.LoadingType

/** What a document card shows: a loading view, its content, its content under a loading view, or nothing. */
sealed class DocContentState {
    object Loading : DocContentState()

    object Content : DocContentState()

    class ContentWithLoading(val loadingType: LoadingType) : DocContentState()

    object Empty : DocContentState()
}
