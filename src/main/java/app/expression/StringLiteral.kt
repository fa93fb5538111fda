/*
 * Leaf that resolves to its quoted text, with the quotes already removed.
 */
package app.expression

/**
 * 字符串字面量
 */
class StringLiteral : TreeNode() {

    override fun resolve(envVar: Map<String, Any?>): Any {
        return text!!
    }

    override fun toString(): String {
        return "\"$text\""
    }

}
