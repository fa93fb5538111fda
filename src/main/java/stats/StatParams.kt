package stats

/**
 * Builds the spm of a stat event: "a2s0k.<page>.<module>.<action>", e.g. ("12674040", "tvplay",
 * "tab_switch") gives "a2s0k.12674040.tvplay.tab_switch". [factory] is the object itself, for the
 * callers that build through it.
 */
object StatParams {

    private const val SPM_A = "a2s0k"

    val factory: StatParams
        get() = this

    fun buildSpm(page: String, module: String, action: String): String = "$SPM_A.$page.$module.$action"

    /** The page-level spm "a2s0k.<page>", for events that name no module or action. */
    fun buildPageSpm(page: String): String = "$SPM_A.$page"

    /** An spm given in its four parts, joined with ".". */
    fun build(a: String, b: String, c: String, d: String): String = "$a.$b.$c.$d"

    /** Same as [buildSpm]. */
    fun create(page: String, module: String, action: String): String = buildSpm(page, module, action)
}
