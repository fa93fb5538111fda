package app.chat.model

/**
 * A chat session as the chat client names it; it is [Session2], the stored session with its ids,
 * owner, type and state.
 */
typealias Session = Session2
