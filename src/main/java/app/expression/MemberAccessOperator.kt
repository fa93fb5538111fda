/*
 * Resolves the left operand and reads the field named on the right by reflection.
 */
package app.expression

import com.norveza.platform.widgets.emoji.EmojiSpanUtils

/**
 * 成员变量访问操作符
 */
class MemberAccessOperator : ContainerNode() {

    init {
        text = "."
    }

    private val precedence = 1

    override fun getDepth(): Int {
        return precedence
    }

    override fun resolve(envVar: Map<String, Any?>): Any? {
        val l = prefix!!.resolve(envVar)
        val r = suffix!!.text
        // 特殊处理字符串的名称, 这样直接写length，替换emoji后的长度即可
        if (r == "length") {
            return EmojiSpanUtils.measureLength(l as? String)
        }
        val field = l?.javaClass?.getDeclaredField(r!!)
        if (field != null) {
            field.isAccessible = true
            return field.get(l)
        }
        return null
    }

}
