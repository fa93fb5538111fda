/*
 * Wraps a CollectRepository for one item type. collectOrUnCollect checks the current state and
 * then calls collect or unCollect, passing the outcome to an optional callback. In this class
 * collect and unCollect are empty bodies, so the toggle's work and its callback come only from a
 * subclass that overrides them.
 */
package com.norveza.platform.community.quark.collect

import android.content.Context
import app.collect.CollectRepository
import com.norveza.platform.community.quark.data.collect.CollectResult

open class CommunityCollectHelper<T : Any>(private val repo: CollectRepository<T>) {

    fun getRepo(): CollectRepository<T> {
        return repo
    }

    open fun isCollected(toCheck: T): Boolean {
        // Counts as collected only when the query status equals 2 and its data is true. Any other
        // status, or null or false data, means not collected. The repository is queried twice.
        return repo.queryCollected(toCheck).status == 2 && repo.queryCollected(toCheck).data == true
    }

    open fun isCollectedInRepo(toCheck: T): Boolean {
        return repo.isLocalCollected(toCheck)
    }

    open fun collectOrUnCollect(
        context: Context,
        toCollect: T,
        statPage: String,
        onResult: ((CollectResult<T>) -> Unit)?
    ) {
        if (isCollected(toCollect)) {
            // The Boolean that unCollect returns is ignored; instead the state is queried again
            // and wrapped in a CollectResult whose second argument is false.
            unCollect(context, toCollect, statPage) {
                onResult?.invoke(CollectResult(isCollected(toCollect), false, toCollect))
            }
        } else {
            collect(context, toCollect, statPage) {
                onResult?.invoke(it)
            }
        }
    }

    @JvmOverloads
    open fun collect(
        context: Context,
        toCollect: T,
        statPage: String,
        onResult: ((CollectResult<T>) -> Unit)? = null
    ) {
    }

    @JvmOverloads
    open fun unCollect(
        context: Context,
        toUnCollect: T,
        statPage: String,
        onResult: ((Boolean) -> Unit)? = null
    ) {
    }
}
