package app.cardsupport

import app.chat.store.ChatQueries

/**
 * The whole-table statements of the shared chat database, reached through the [Singleton] the
 * repo factory hands to ExecutableDbRepo (taken from CardSplitter on each call, so the database is
 * opened on first use).
 */
fun Singleton.work(): ChatQueries = CardSplitter.getService().messageAttachQueries()
