/*
 * Pairs two load statuses in argument order, for use as a combine transform.
 */
package com.alrivik.feature.bradavan.model

class StatusPairCombiner {
    suspend operator fun invoke(a: LoadStatus, b: LoadStatus) = Pair(a, b)
}
