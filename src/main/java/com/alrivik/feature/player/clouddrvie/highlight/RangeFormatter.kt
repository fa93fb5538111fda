/*
 * Writes a range as its start and length joined by a comma.
 */
package com.alrivik.feature.player.clouddrvie.highlight

class RangeFormatter : (Pair<Long, Long>) -> String {

    override fun invoke(range: Pair<Long, Long>): String {
        val (start, duration) = range
        return "$start,$duration"
    }
}
