package search3

/** Simple fuzzy match: returns the sorted indices of characters in result that also occur in query. */
object FuzzyMatcher {
    fun matchIndices(query: String, result: String): List<Int> {
        if (query.isEmpty() || result.isEmpty()) return emptyList()
        val queryChars = query.toSet()
        val indices = LinkedHashSet<Int>()
        for (i in result.indices) {
            if (result[i] in queryChars) indices.add(i)
        }
        // Indices arrive ascending and unique, so sorting keeps that order; e.g. "ab" in "cab"
        // gives [1, 2].
        return indices.sorted()
    }
}
