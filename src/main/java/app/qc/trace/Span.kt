package app.qc.trace

/** A started span of the Q&A client's tracer, which takes attributes until it ends. */
interface Span {

    fun setAttribute(key: String, value: String?)
}
