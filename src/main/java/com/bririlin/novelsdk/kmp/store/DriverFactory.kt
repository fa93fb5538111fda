/*
 * Builds the Android SQLite driver for the NovelDatabase schema, using the app context and the
 * database name from AccountSwitchAction.
 */
package com.bririlin.novelsdk.kmp.store

import hy2.NovelDatabase
import appcontext.AppContextHolder
import app.cash.sqldelight.db.SqlDriver
import w1.AndroidSqliteDriver

class DriverFactory {

    fun createDriver(): SqlDriver {

        return AndroidSqliteDriver(
            schema = NovelDatabase.Schema,
            context = AppContextHolder.getAppContext(),
            name = AccountSwitchAction.getDbName(),
        )
    }
}
