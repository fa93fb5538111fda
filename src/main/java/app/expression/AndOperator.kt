/*
 * Logical AND node that evaluates the right operand only when the left resolves to true; both
 * operands must resolve to Boolean.
 */
package app.expression

/**
 * “与”操作符
 */
class AndOperator : ContainerNode() {

    init {
        text = "&"
    }

    private val precedence = 11

    override fun getDepth(): Int {
        return precedence
    }

    override fun resolve(envVar: Map<String, Any?>): Any {
        // A false left short-circuits, so the right side is never resolved.
        val left = prefix!!.resolve(envVar) as Boolean
        if (!left) {
            return false
        }
        return suffix!!.resolve(envVar) as Boolean
    }

}
