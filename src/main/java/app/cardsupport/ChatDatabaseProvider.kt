/*
 * Builds a ChatDatabase from the app context held by AppContextHolder, using a SQLDelight Android
 * driver over the "chat.db" file with ChatSchema; each call creates a new driver.
 */
package app.cardsupport

import android.content.Context
import appcontext.AppContextHolder
import app.chat.db.ChatDatabaseImpl
import app.chat.db.createDatabase
import app.chat.store.ChatDatabase
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

class ChatDatabaseProvider
  : (() -> ChatDatabase) {
  override fun invoke(): ChatDatabase {
    val context: Context = AppContextHolder.get()
    return ChatDatabase::class.createDatabase(AndroidSqliteDriver(ChatDatabaseImpl.ChatSchema, context, "chat.db"))
  }
}
