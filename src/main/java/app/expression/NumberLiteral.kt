/*
 * Leaf holding a parsed Int or Float, which it returns unchanged on every resolve.
 */
package app.expression

/**
 * 数字字面量
 */
class NumberLiteral(value: Number) : TreeNode() {

    private var number: Number = value

    override fun resolve(envVar: Map<String, Any?>): Any {
        return number
    }

    override fun toString(): String {
        return number.toString()
    }

}
