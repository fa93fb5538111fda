/*
 * Comparison node at depth 6 that compares numbers by value, strings by equality only and any
 * other pair by reference identity, and gives false whenever either side resolves to null.
 */
package app.expression

class ComparisonOperator : ContainerNode() {
    private val precedence = 6

    override fun getDepth(): Int {
        return precedence
    }

    override fun resolve(envVar: Map<String, Any?>): Any {
        val left = prefix!!.resolve(envVar)
        val right = suffix!!.resolve(envVar)

        // Because of this early return, null == null and null != 1 both give false.
        if (left == null || right == null) {
            return false
        }

        // Both sides become Float, so Int 1 and Double 1.0 are equal.
        if(left is Number && right is Number) {
            val left1 = left.toFloat()
            val right1 = right.toFloat()
            return when (text) {
                ">" ->  left1 > right1
                "<" -> left1 < right1
                ">=" -> left1 >= right1
                "<=" -> left1 <= right1
                "==" -> left1 == right1
                "!=" -> left1 != right1
                else -> throw RuntimeException("语法不正确")
            }
        } else if (left is String && right is String) {
            // Strings support only == and !=, and ordering operators such as < throw.
            return when (text) {
                "==" -> left == right
                "!=" -> left != right
                else -> throw RuntimeException("语法不正确")
            }
        } else {
            // Mixed or other types compare by identity, so a number and a string are never equal,
            // and two distinct but equal objects also differ.
            return when (text) {
                "==" -> left === right
                "!=" -> left !== right
                else -> throw RuntimeException("语法不正确")
            }
        }


    }


}
