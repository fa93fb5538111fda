/*
 * Collection helpers: an order-keeping union that accepts a null receiver, and a filter that
 * collects real scopes into a ScopeSet.
 */
package util.collections

import scope.Scope
import scopeset.ScopeSet

fun <T> Collection<T>?.plus2(collection: Collection<T>): Collection<T>? {
    return when {
        collection.isEmpty() -> this

        this == null -> collection

        // A LinkedHashSet receiver is changed in place and returned. Other collections are copied
        // into a new set first, which drops duplicates.
        this is LinkedHashSet<T> -> this.apply {
            addAll(collection)
        }

        else -> {
            val merged = LinkedHashSet(this).apply {
                addAll(collection)
            }
            merged
        }
    }
}

fun Iterable<Scope?>.filterValidScopes(): ScopeSet<Scope> {
    val result = ScopeSet<Scope>()
    for (element in this) {
        // Scope.Empty is matched by identity, not by equality.
        if (element != null && element !== Scope.Empty) {
            result.add(element)
        }
    }
    return result
}
