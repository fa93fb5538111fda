package highlight

/** 检查（check）失败。 */
data class ErrorState(val error: HighlightError) : HighlightState {

    /** The failure behind this state, under the name the toast code reads. */
    val reason: HighlightError
        get() = error
}
