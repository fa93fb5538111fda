/*
 * Creates the ChatDatabase implementation over a given SQLDelight driver, as a KClass extension.
 */
package app.chat.db

import app.chat.store.ChatDatabase
import kotlin.reflect.KClass
import app.cash.sqldelight.db.SqlDriver

internal fun KClass<ChatDatabase>.createDatabase(driver: SqlDriver): ChatDatabase {
    return ChatDatabaseImpl(driver)
}
