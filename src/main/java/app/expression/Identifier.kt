/*
 * Leaf for a bare word that resolves to a keyword value, to a variable from the environment map,
 * or to its own name.
 */
package app.expression

class Identifier(str: String) : TreeNode() {

    init {
        text = str
    }

    override fun resolve(envVar: Map<String, Any?>): Any? {
        // 关键字直接返回对应的值，其余按变量名查找，找不到则返回名称本身
        val res = when (text) {
            "null" -> {
                return null
            }
            "true" -> {
                true
            }
            "false" -> {
                false
            }
            else -> {
                // The lookup uses the trimmed name. A missing or null variable falls through to
                // the name itself, so unknown "abc" resolves to "abc".
                envVar[text?.trim()]
            }
        }
        return res ?: text
    }

}
