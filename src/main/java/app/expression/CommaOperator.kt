/*
 * Comma node with fixed text ',' and depth 98 that evaluates the left operand and then the right
 * one, skipping any absent one.
 */
package app.expression

class CommaOperator : ContainerNode() {
    private val precedence = 98
    override fun getDepth(): Int = precedence
    init {
        setText(",")
    }


    /**
     * The right result replaces the left one, and null comes back when both operands are absent.
     */
    override fun resolve(envVar: Map<String, Any?>): Any? {
        var result: Any? = null
        if (prefix != null) result = prefix!!.resolve(envVar)
        if (suffix != null) result = suffix!!.resolve(envVar)
        return result
    }

}
