/*
 * Keeps only ranges whose second value, the length, is above zero.
 */
package com.alrivik.feature.player.clouddrvie.highlight

class PositiveRangeFilter : (Pair<Long, Long>) -> Boolean {

    override fun invoke(range: Pair<Long, Long>): Boolean {
        val (_, duration) = range
        return duration > 0L
    }
}
