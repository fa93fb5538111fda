/*
 * Keeps the search history list in a StateFlow and mirrors it into a persistent list store. Every
 * public operation runs under one ReentrantLock and makes its storage call before it publishes a
 * new list to history. A storage call that throws therefore leaves the in-memory list unchanged.
 * Any Throwable is returned as AppResult.failure rather than thrown to the caller.
 */
package com.bririlin.kmp_ai_studio.search.vm

import appresult.AppResult
import appresult.getOrDefault
import historystore.HistoryStorage
import historystore.HistoryStore
import historystore.HistoryWriter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.builtins.ListSerializer
import logging.AppLog
import model.SearchHistoryItem
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class SearchHistoryViewModel {

    // 内存内搜索历史记录
    private val historyState = MutableStateFlow(listOf<SearchHistoryItem>())

    // 历史记录流
    val history: StateFlow<List<SearchHistoryItem>> = historyState

    // 读写历史记录时加锁
    private val lock = ReentrantLock()

    // 存储层
    private val storage: HistoryStorage<List<SearchHistoryItem>> by lazy { createHistoryStore() }

    /**
     * 读取历史记录
     */
    fun loadHistory(): AppResult<List<SearchHistoryItem>> {
        return lock.withLock {
            try {
                // The lazy store is built by whichever operation touches it first, and that always
                // happens inside the lock.
                historyState.value = storage.read()
                AppLog.log(
                    "AsSearchHistoryViewmodel",
                    "read: ${historyState.value}"
                )
                return@withLock AppResult.success(historyState.value)
            } catch (e: Throwable) {
                // When the read throws, historyState keeps its previous value.
                return@withLock AppResult.failure(e)

            }
        }
    }

    /**
     *
     * 添加历史记录。
     */
    fun addHistory(text: String): AppResult<List<SearchHistoryItem>> {
        return lock.withLock {
            try {
                // The add and its storage access are delegated to HistoryWriter with this same
                // store; this method only mirrors the returned list into memory.
                val result = HistoryWriter.add(text, storage)
                // If the add result holds no value, the in-memory list stays as it was and the
                // failure is returned.
                historyState.value = result.getOrDefault(historyState.value)
                return@withLock result
            } catch (e: Throwable) {
                return@withLock AppResult.failure(e)

            }
        }
    }

    /**
     * 清空所有历史记录
     */
    fun clearHistory(): AppResult<List<SearchHistoryItem>> = lock.withLock {
        try {
            // Memory is cleared only after the write succeeds.
            storage.write(emptyList())
            historyState.value = emptyList()
            return@withLock AppResult.success(historyState.value)
        } catch (e: Throwable) {
            return@withLock AppResult.failure(e)
        }
    }

    /**
     * 移除一个历史记录
     *
     * @param historyKey 历史记录的key
     */
    fun removeHistory(historyKey: String): AppResult<List<SearchHistoryItem>> =
        lock.withLock {
            try {
                // Reads from storage rather than historyState, so removal works even if
                // loadHistory was never called. Every item whose key matches is dropped: keys [a,
                // b, a] minus a give [b]. An unknown key writes the list back unchanged.
                val updated =
                    storage.read().filterNot { it.key() == historyKey }
                storage.write(updated)
                // The write comes first, so a failed write keeps the old list in memory.
                historyState.value = updated
                return@withLock AppResult.success(historyState.value)
            } catch (e: Throwable) {
                return@withLock AppResult.failure(e)
            }
        }

    companion object {
        @JvmStatic
        fun createHistoryStore(): HistoryStore {
            return HistoryStore(
                ListSerializer(SearchHistoryItem.serializer()),
                ListSerializer(SearchHistoryItem.serializer()),
                "ai_studio_ugc_search_history"
            )
        }
    }
}
