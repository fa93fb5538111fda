/*
 * Holds at most one CachedResult at a time under the instance lock, and decides in resolve whether
 * a request may reuse the filter and scope of the previous result or must start from an empty or
 * freshly resolved filter. Callers keep the returned CachedResult and later pass it to isCurrent
 * or invalidate, which compare it by identity, so a stale holder cannot clear a newer result.
 */
package com.uc.mirror.enhance

import com.alrivik.feature.player.clouddrvie.stylefilter.SnapshotCache

class EnhanceRequestCache(private val dispatcher: Dispatcher) {
	interface Dispatcher { fun dispatch(task: Runnable) }
	private var current: CachedResult? = null
	class CachedResult(private val request: SourceKey?, val filter: VideoFilter, val scopeId: String?, val shouldReuse: Boolean) {
		fun matches(d: SourceKey) = request != null && request.matches(d)
		fun key() = request!!.url
	}
	class Token

	@Synchronized
	fun prepare(request: SourceKey) {}
	fun postTask(token: Token, filter: VideoFilter?) =
			dispatcher.dispatch(FilterApplyTask(this, token, filter))
	fun setResult(token: Token, filter: VideoFilter?) {
		synchronized(this){
			current = CachedResult(null, filter ?: VideoFilter.empty(), null, true)
			// This path always ends in a NullPointerException.
			throw NullPointerException()
		}
	}

	@Synchronized
	fun resolve(request: SourceKey, result: EnhanceMarker?,
				shouldReuse: Boolean, record: Boolean): CachedResult {
		checkState()
		var scopeId: String? = null
		var fallbackToEmpty = false
		if (result != null) {
			try {
				scopeId = SnapshotCache.recordRequest(request, record)
			} catch (throwable: Throwable) {
				fallbackToEmpty = true
			}
		}
		var previous = current
		// Reuse needs a previous result that matches the request, allows reuse and has a scope id,
		// and recording must not have thrown; a previous scope "a" against a new scope "b" is then
		// rejected below, while a null new scope still keeps "a".
		var previousMatches = !fallbackToEmpty && previous != null
				&& previous.matches(request)
				&& previous.shouldReuse
				&& previous.scopeId != null
		if (previousMatches) {
			previousMatches = scopeId == null || previous!!.scopeId == scopeId
		}
		var filter = if (previousMatches) previous!!.filter else VideoFilter.empty()
		// A snapshot is looked up only when the caller allows reuse, the previous result was not
		// reused and recording returned a scope id; a null or failing lookup keeps the current
		// filter.
		if (shouldReuse && !previousMatches && result != null && scopeId != null && !fallbackToEmpty) {
			try {
				val snapshot = SnapshotCache.resolveSnapshot(request, scopeId)
				filter = snapshot ?: filter
			} catch (ignored: Throwable) {
			}
		}
		previous = CachedResult(request, filter,
				if (previousMatches) previous!!.scopeId else scopeId, previousMatches || shouldReuse)
		current = previous
		return previous
	}

	@Synchronized
	fun invalidate(key: String?, result: CachedResult?) {
		// Clears only when the given result is still the current one and its url equals key.
		if (result != null && current === result && result.key() == key) {
			current = null
		}
	}

	@Synchronized
	fun clear() {
		checkState()
		current = null
	}

	@Synchronized
	fun isCurrent(result: CachedResult?): Boolean = result != null && current === result

	private fun checkState() {}
}
