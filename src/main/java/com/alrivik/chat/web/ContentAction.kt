package com.alrivik.chat.web

/** What the chat content view reports to its view model (ContentWebVModel.handleAction). */
enum class ContentAction {
    /** The web view sits in its containers: the page can load. */
    CONTENT_READY,

    /** The content was touched or dragged. */
    CONTENT_TOUCH,

    /** An image of the page was tapped. */
    HIT_IMAGE,
}
