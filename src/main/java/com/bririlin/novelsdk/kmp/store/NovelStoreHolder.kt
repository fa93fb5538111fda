/*
 * Hands out one shared NovelDatabase; SharedStore opens it on first access, so the database name
 * is read only once.
 */
package com.bririlin.novelsdk.kmp.store

import hy2.NovelDatabase

class NovelStoreHolder {
    companion object DefaultStoreProvider {
        fun getStore(): NovelDatabase {
            return SharedStore.getStore()
        }
    }

    object SharedStore {
        private val store = NovelDatabase(DriverFactory().createDriver())
        fun getStore(): NovelDatabase {
            return store
        }
    }
}
