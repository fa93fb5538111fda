package app.chat.store

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * The statements on the chat_session table of the chat database, run through the database's one
 * SqlDriver; TransacterImpl lets callers group them in a transaction. The database makes one per
 * instance and hands it out as is.
 */
class ChatSessionQueries(driver: SqlDriver) : TransacterImpl(driver)
