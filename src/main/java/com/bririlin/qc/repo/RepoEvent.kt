/*
 * Describes units of repository work as events: each carries a tag, a type label, a deferred that
 * receives the block's Result, and a suspend block run against one store or, for CommonEvent, all
 * three.
 */
package com.bririlin.qc.repo

import kotlinx.coroutines.CompletableDeferred

/**
 * Each subclass fixes the type string itself, so callers only supply the tag and the deferred.
 */
internal sealed class RepoEvent<T>(
    val tag: String,
    val type: String,
    val complete: CompletableDeferred<Result<T>>
) {
    class SessionEvent<T>(
        tag: String,
        complete: CompletableDeferred<Result<T>>,
        val block: suspend (ChatDao) -> T
    ) : RepoEvent<T>(tag, "SessionEvent", complete)

    class TopicEvent<T>(
        tag: String,
        complete: CompletableDeferred<Result<T>>,
        val block: suspend (ChatGroupDao) -> T
    ) : RepoEvent<T>(tag, "TopicEvent", complete)

    class QAEvent<T>(
        tag: String,
        complete: CompletableDeferred<Result<T>>,
        val block: suspend (ChatMessageStore) -> T
    ) : RepoEvent<T>(tag, "QAEvent", complete)

    class CommonEvent<T>(
        tag: String,
        complete: CompletableDeferred<Result<T>>,
        val block: suspend (ChatDao, ChatMessageStore, ChatGroupDao) -> T
    ) : RepoEvent<T>(tag, "CommonEvent", complete)
}
