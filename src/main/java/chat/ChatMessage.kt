package chat

/**
 * The stored record of one request and its responses, under the name the QA api reads it by.
 */
typealias ChatMessage = app.chat.element.QcQABean
