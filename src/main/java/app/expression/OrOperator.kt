/*
 * Logical OR node that returns the first truthy operand value, not only a Boolean.
 */
package app.expression

/**
 * “或”操作符
 */
class OrOperator : ContainerNode() {

    init {
        text = "|"
    }

    private val precedence = 12

    override fun getDepth(): Int {
        return precedence
    }

    override fun resolve(envVar: Map<String, Any?>): Any? {
        val left = prefix!!.resolve(envVar)
        // A true Boolean, a non-empty string or any other non-null value counts as truthy and is
        // returned. So "" | "x" gives "x", and 0 | b gives 0.
        if (left is Boolean) {
            if (left) {
                return true
            }
        } else if (left != null) {
            if (left is String) {
                if (left.isNotEmpty()) {
                    return left
                }
            } else {
                return left
            }
        }
        return suffix?.resolve(envVar)
    }

}
