package app.cardsupport

import android.content.Context
import appcontext.AppContextHolder
import app.chat.db.ChatDatabaseImpl
import app.chat.db.createDatabase
import app.chat.store.ChatDatabase
import w1.k_2

class ChatDatabaseProvider
  : (() -> ChatDatabase) {
  // Each call runs createDatabase again on "chat.db" with the app context.
  override fun invoke(): ChatDatabase {
    val context: Context = AppContextHolder.get()
    return createDatabase(ChatDatabase::class, k_2(ChatDatabaseImpl.Schema, context, "chat.db"))
  }
}
