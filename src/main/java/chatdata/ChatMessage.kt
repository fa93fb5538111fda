package chatdata

/**
 * The stored record of one request and its responses, under the name the QA state reads it by.
 */
typealias ChatMessage = app.chat.element.QcQABean
