package suggestion

/** Hears a click on a suggestion made for the attached files. */
interface SuggestionListener {
    /** [queryParams] are the suggestion's own query parameters, or null. */
    fun onFileSuggestionClick(text: String, queryParams: Any?)
}
