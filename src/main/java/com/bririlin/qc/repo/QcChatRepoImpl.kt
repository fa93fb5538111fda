/*
 * Serializes chat data work into per-key queues: each public run method wraps a caller block and a
 * fresh CompletableDeferred in a RepoEvent and hands it to enqueue under a bizId. enqueue lazily
 * creates one unlimited channel per bizId plus one consumer coroutine that runs that key's events
 * strictly in arrival order. Each event's block receives the lazily built stores that match its
 * subtype, and the outcome, success or thrown error, is delivered through the event's deferred as
 * a Result.
 */
package com.bririlin.qc.repo

import app.chat.model.ClientConfig
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcDebugLevel
import concurrent.ThreadSafeMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import app.errors.ErrorLogger
import settings.KeyValueSettings
import settings.KeyValueSettingsImpl

/**
 * BizDb的统一管理.
 *
 * 所有业务的请求都是从这里发出的. 事件队列也是按照业务db的唯一key维护.
 */
internal class QcChatRepoImpl(val config: ClientConfig) : QcChatRepo {

    private val factory: RepoFactory = RepoFactory(config)
    /**
     * SupervisorJob keeps the failure of one launched coroutine from cancelling the other queue
     * consumers sharing this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    val kvStore: KeyValueSettings = KeyValueSettingsImpl()

    /**
     * Maps each bizId to its queue; entries are only ever added here, never removed.
     */
    private val channels = ThreadSafeMap<String, Channel<RepoEvent<Any>>>()
    private val lock = Any()

    init {
        scope.launch {
            runCatching {
                (kvStore as KeyValueSettingsImpl).getString("QcChatRepoImpl.init", "init")
            }
        }
    }

    // 同一key的一对一小事件队列，保证事件的顺序性. complete指定实时完成的reaction.

    private val taskSource by lazy(SessionStoreProvider())
    /**
     * Each provider is passed to the factory once, on first access of the store built from it.
     */
    private val eventSource by lazy(MessageStoreProvider())
    private val configSource by lazy(GroupStoreProvider())
    private val dbSource by lazy(ContactStoreProvider())

    /** 定义各种实例 */
    override val runner: ChatMessageStore by lazy { factory.createQaRepo(taskSource) }

    override val repo: ChatDao by lazy { factory.createSessionRepo(eventSource, kvStore) }

    val database: ExecutableRepo by lazy { factory.createExecutableRepo(configSource) }

    val transactor: ChatGroupDao by lazy { factory.createTopicRepo(dbSource) }

    /**
     * Runs on the scope directly, not through any bizId queue, so it can overlap queued events;
     * the call returns before execute finishes.
     */
    fun clearAllTables() {
        scope.launch {
            database.execute()
        }
    }

    private fun <T> enqueue(tag: String, b: RepoEvent<T>): Deferred<Result<T>> {
        // 根据bizId进行enqueue
        val channel = channels[tag] ?: synchronized(lock) {
            // Checked again under the lock so two threads racing on a new tag cannot create two
            // channels and two consumers for it.
            channels[tag] ?: Channel<RepoEvent<Any>>(Channel.UNLIMITED).also {
                channels[tag] = it
                // One consumer per tag: events with the same tag run one after another in send
                // order, while different tags run concurrently on Dispatchers.Default.
                scope.launch {
                    for (event in it) {
                        config.callback?.log("execute", "start ${event.tag}, ${event.type}")

                        runCatching {
                            val start = Clock2.instance().now()
                            // The event subtype decides which stores the block gets; CommonEvent
                            // receives all three.
                            val result = when (event) {
                                is RepoEvent.CommonEvent -> event.block(repo, runner, transactor)
                                is RepoEvent.QAEvent -> event.block(runner)
                                is RepoEvent.SessionEvent -> event.block(repo)
                                is RepoEvent.TopicEvent -> event.block(transactor)
                            }
                            // Only under STRICT_DEBUG: for example, start at 5000 and finish at
                            // 6200 gives 1200 ms, above 1000, so it is reported; the logged cost
                            // reads the clock again and may be slightly larger.
                            if (config.debugLevel == QcDebugLevel.STRICT_DEBUG && Clock2.instance().now() - start > 1000L) {
                                ErrorLogger.INSTANCE.onError(
                                    "execute enqueue event [${event.tag}:${event.type}] cost too much time ${Clock2.instance().now() - start}ms]",
                                    null
                                )
                            }

                            config.callback?.log("execute", "complete ${event.tag}, ${event.type}")

                            event.complete.complete(Result.success(result))
                        }.onFailure { t ->
                            config.callback?.log("execute", "crash ${event.tag}, ${event.type}")

                            // 过程有异常
                            config.lazyService.javaClass

                            // Any throwable from the block is logged, recorded with its stack, and
                            // then handed to the caller, so the loop moves on to the next event.
                            ErrorLogger.INSTANCE.onError("execute enqueue event [${event.tag}:${event.type}] error", t)

                            config.callback?.recordEvent(
                                "qc_execute_enqueue_event_error", mapOf(
                                    "tag" to event.tag,
                                    "eventType" to event.type,
                                    "error" to t.message,
                                    "stack" to t.stackTraceToString(),
                                )
                            )

                            event.complete.complete(Result.failure(t))
                        }
                    }
                }
            }
        }
        // 入列操作
        if (channel.trySend(b as RepoEvent<Any>).isFailure) {
            // 错误，不可能会失败
            b.complete.complete(Result.failure(Exception("send qa enqueue error, should never happen")))
        }
        // Returns the caller's own deferred; with an unlimited channel, trySend fails only if the
        // channel is closed.
        return b.complete
    }

    /**
     * bizId picks the queue; logTag is only used in logs and error reports.
     */
    override fun <T> runQuery(bizId: String, logTag: String, block: suspend (ChatGroupDao) -> T): Deferred<Result<T>> {
        // Topic work goes to the ChatGroupDao; logTag becomes the event tag seen in logs.
        val complete = CompletableDeferred<Result<T>>()
        val event = RepoEvent.TopicEvent(logTag, complete, block)
        return enqueue(bizId, event)
    }

    override fun <T> runInSession(bizId: String, logTag: String, block: suspend (ChatDao) -> T): Deferred<Result<T>> {
        val complete = CompletableDeferred<Result<T>>()
        val event = RepoEvent.SessionEvent(logTag, complete, block)
        return enqueue(bizId, event)
    }

    /**
     * Gives the block all three stores in one queued step, so it runs uninterrupted by other
     * events of the same bizId.
     */
    override fun <T> runInSessionWithScope(
        bizId: String,
        logTag: String,
        block: suspend (session: ChatDao, store: ChatMessageStore, transactor: ChatGroupDao) -> T
    ): Deferred<Result<T>> {
        val complete = CompletableDeferred<Result<T>>()
        val event = RepoEvent.CommonEvent(logTag, complete, block)
        return enqueue(bizId, event)
    }

    /**
     * Runs against the ChatMessageStore built from the session provider.
     */
    override fun <T> runInScope(bizId: String, logTag: String, block: suspend (ChatMessageStore) -> T): Deferred<Result<T>> {
        val complete = CompletableDeferred<Result<T>>()
        val event = RepoEvent.QAEvent(logTag, complete, block)
        return enqueue(bizId, event)
    }
}
