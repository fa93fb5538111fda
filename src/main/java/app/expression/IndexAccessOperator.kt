/*
 * Index node, printed as left[right], that reads an element from an array, list or map produced by
 * the left operand.
 */
package app.expression

class IndexAccessOperator : ContainerNode() {

    private val precedence = 1

    override fun toString(): String {
        return "${prefix?.toString() ?: ""}[${suffix?.toString() ?: ""}]"
    }

    override fun getDepth(): Int {
        return precedence
    }

    override fun resolve(envVar: Map<String, Any?>): Any? {
        val left = prefix!!.resolve(envVar) ?: return null  // 当数组为 null 时返回 null
        val index = suffix!!.resolve(envVar)
        return when (left) {
            is Array<*> -> (left as Array<Any>).run {
                // The index must be an Int or a ClassCastException is thrown, and an out-of-range
                // index gives null through getOrNull. With outOfBounds set to "mod", 7 on size 3
                // wraps to 1, but -1 % 3 stays -1 and still gives null.
                val i = index as Int
                this.getOrNull(if (envVar["outOfBounds"] == "mod" && size > 0) i % size else i)
            }

            is List<*> -> (left as List<Any>).run {
                val i = index as Int
                this.getOrNull(if (envVar["outOfBounds"] == "mod" && size > 0) i % size else i)
            }

            is Map<*, *> -> (left as Map<Any?, Any>)[index]
            else -> throw RuntimeException("语法不正确")
        }
    }

}
