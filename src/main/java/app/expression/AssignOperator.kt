/*
 * Assignment-style node at depth 14, printed as left operand, optional operator text, an equals
 * sign and right operand, so a, + and 1 print as a+=1.
 */
package app.expression

class AssignOperator : ContainerNode() {
    private val precedence = 14

    override fun getDepth(): Int = precedence

    override fun toString(): String {
        return "${prefix?.toString() ?: ""}${text ?: ""}=${suffix?.toString() ?: ""}"
    }

    override fun resolve(envVar: Map<String, Any?>): Any? {
        suffix!!.resolve(envVar)

        if (!text.isNullOrEmpty()) {
            text!![0]
        }

        prefix!!
        throw RuntimeException("语法不正确")
    }
}
