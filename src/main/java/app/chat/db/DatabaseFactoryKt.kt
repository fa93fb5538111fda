package app.chat.db

import app.chat.store.ChatDatabase
import kotlin.reflect.KClass
import app.async2.d_2

/**
 * Called as ChatDatabase::class.createDatabase(driver). Each call builds a new ChatDatabaseImpl.
 */
internal fun KClass<ChatDatabase>.createDatabase(driver: d_2): ChatDatabase {
    return ChatDatabaseImpl(driver)
}
