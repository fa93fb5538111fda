package app.chat.report

/**
 * Statistics of the reference (source) dialog of an answer: which card and which of its sources
 * the dialog was opened for, carried along to every exposure, click and action report it makes.
 */
object ReferenceStatsTracker {

    /**
     * The card of the answer ([cardId]), the kind of its sources ([sourceType]) and the reference
     * numbers of the sources shown, comma-separated ([refNums], e.g. "1,2,5").
     */
    data class ReferenceStatsListener(
        val sourceType: String?,
        val cardId: String?,
        val refNums: String,
    ) {
        /** The values as report parameters; absent ones are sent as "". */
        fun toStatParams(): Map<String, String> = mapOf(
            "source_type" to (sourceType ?: ""),
            "card_id" to (cardId ?: ""),
            "ref_nums" to refNums,
        )
    }
}
