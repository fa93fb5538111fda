package app.cover

/**
 * Orders the distance buckets of cover templates (a template's recommended book count minus the
 * book count given). Templates that fit the given books come first: distance 0, then the ones that
 * want more books from the nearest up to [maxDistance], then the ones that want fewer books from
 * the nearest down.
 */
class DistanceComparator(private val maxDistance: Int) : Comparator<Int> {

    override fun compare(a: Int, b: Int): Int = rank(a).compareTo(rank(b))

    private fun rank(distance: Int): Long =
        if (distance >= 0) distance.toLong() else maxDistance.toLong() - distance
}
