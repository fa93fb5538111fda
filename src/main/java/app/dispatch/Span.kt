/*
 * Holds a mutable integer range with an optional tag link, ordered by start. It offers predicates
 * that test a start/end pair against the range, and a shift that moves both ends together.
 */
package app.dispatch

import app.tag.TagInsertData

open class Span(start: Int, end: Int) : Comparable<Span> {
    var start : Int = start
        private set
    var end   : Int = end
        private set
    var link: TagInsertData? = null

    fun encloses(start: Int, end: Int)   : Boolean { return this.start <= start && end <= this.end }

    // Returns the boundary nearest to location, preferring end on a tie.
    fun reflect(location: Int)           : Int     { return if ((location - start) - (end - location) >= 0) end else start }
    /**
     * Ordering ignores end, so spans with equal starts compare as equal.
     */
    override fun compareTo(other: Span)  : Int     { return start - other.start }
    /**
     * Also matches when the pair is given reversed, end first.
     */
    fun sameRange(start: Int, end: Int)  : Boolean { return this.start == start && this.end == end || this.start == end && this.end == start }
    fun covers(start: Int, end: Int)     : Boolean { return start <= this.start && this.end  <= end || this.start < start && end < this.end }
    fun overlaps(start: Int, end: Int)   : Boolean { return this.start + 1 <= start && this.end > start || this.start + 1 <= end && this.end > end }
    /**
     * Only outside way to move the bounds, since both setters are private.
     */
    fun shift(shift: Int) {
        start += shift
        end   += shift
    }
}
