package task

/** The kinds of editor step batches. */
object TaskKinds {

    /** A batch that works on the draft's template. */
    const val TEMPLATE = "template"

    /** The kind of the batches the draft template runs. */
    fun current(): String = TEMPLATE
}
