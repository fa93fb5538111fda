package app.qa

/**
 * A chat session of the Q&A client as it is stored and listed: the session record
 * app.chat.model.Session2 (id, owner, business, type, title, sync state, times …).
 */
typealias SessionInfo = app.chat.model.Session2
