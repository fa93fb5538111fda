package app.qa

/**
 * One answer part of a Q&A unit (text, card, file …): the answer message the chat stores and
 * hands to its answer widgets.
 */
typealias QcAttachment = app.chat.model.ChatMessage
