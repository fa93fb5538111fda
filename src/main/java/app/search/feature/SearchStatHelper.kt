package app.search.feature

/**
 * Where the search page was last entered from (for example "launcher" for the home navigation
 * grid), set by the caller just before it opens the search page so the page's stats can name the
 * entry.
 */
object SearchStatHelper {

    var entrySource: String = ""
}
