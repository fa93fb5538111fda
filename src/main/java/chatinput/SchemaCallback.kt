package chatinput

/**
 * Collects what a schema parser reads out of a schema: the query text to send (starting as
 * [query]), the AI tool scene to open ([aiToolScene]) and, for a schema that only opens a page,
 * the url to navigate to.
 */
class SchemaCallback(
    var query: String,
    var aiToolScene: String?,
) {
    var navigateUrl: String? = null

    /** True once a handler has taken the schema. */
    var handled: Boolean = false
}
