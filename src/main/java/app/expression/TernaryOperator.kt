/*
 * Conditional node whose suffix must be a ColonOperator holding both branches.
 */
package app.expression

/**
 * 三目操作符
 */
class TernaryOperator : ContainerNode() {

    init {
        text = "?"
    }

    private val precedence = 100

    override fun getDepth(): Int {
        return precedence
    }

    override fun resolve(envVar: Map<String, Any?>): Any? {
        val optr = prefix!!.resolve(envVar) as Boolean
        if (suffix !is ColonOperator) {
            throw RuntimeException("语法不正确")
        }
        // Only the chosen branch is resolved: the colon's prefix when the condition is true,
        // otherwise its suffix.
        return if (optr) {
            suffix!!.prefix
        } else {
            suffix!!.suffix
        }!!.resolve(envVar)
    }

}
