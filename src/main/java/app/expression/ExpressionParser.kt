/*
 * Turns an expression string into a tree of nodes and keeps the topmost node as the root. The init
 * block runs the whole parse: nextToken scans one token at a time from the shared position, and
 * rebalance links each operator into the tree by comparing getDepth values. A higher depth binds
 * more loosely and so ends up nearer the root. The position, inBrace and push fields form the
 * scanner state that nextToken and isId read and change as parsing moves forward.
 */
package app.expression

import android.text.TextUtils

class ExpressionParser(currentSentence: String) {

    /**
     * 表达式[]
     */
    private val source: String
    /**
     * 当前表达式[]索引
     */
    private var position: Int
    /**
     * 当前在花括号里
     */
    private var inBrace = false
    /**
     * 倒推元素
     */
    private var push: TreeNode? = null
    /**
     * 语法树根节点
     */
    private val root: TreeNode

    fun getRoot(): TreeNode {
        return root
    }

    /**
     * Takes the operator p that still needs a right operand and reads an operand followed by the
     * next operator. The new operator either climbs the parent chain above every node whose depth
     * is not greater than its own, or nests under p as p's suffix. It then recurses until the
     * tokens run out. Trace for "a|b&c": '|' gets prefix a; '&' (11) is below '|' (12), so it
     * becomes '|'s suffix with prefix b, then takes c.
     */
    private fun rebalance(p: ContainerNode?): TreeNode? {
        var left = nextToken()
        val right: ContainerNode
        // Two operators in a row, such as "${" at the start, leave the operator with no left
        // operand.
        if (left is ContainerNode) {
            right = left
            left = null
        } else {
            // A null token means the input is finished: the last operand closes p, or becomes the
            // whole tree if there is no operator.
            right = nextToken() as ContainerNode? ?: run {
                if (p == null) {
                    return left
                }
                p.suffix = left
                return p
            }
        }
        if (p == null) {
            right.prefix = left
            return rebalance(right)
        }
        // Trace for "a&b|c": '|' (12) >= '&' (11), so '&' takes b and becomes '|'s prefix. The
        // recursion then continues from '|', which returns a node lower than the real top, so init
        // walks the parents.
        if (right.getDepth() >= p.getDepth()) {
            p.suffix = left
            var aa: TreeNode? = p
            var bb: ContainerNode? = p.parent
            while (bb != null && right.getDepth() >= bb.getDepth()) {
                aa = bb
                bb = bb.parent
            }
            if (bb != null) {
                right.prefix = bb.suffix!!
                bb.suffix = right
            } else {
                right.prefix = aa!!
            }
            return rebalance(right)
        }
        right.prefix = left
        p.suffix = right
        rebalance(right)
        return p
    }

    /**
     * Reads digits and dots from the current position up to the first other character. Any dot
     * gives a Float, so "3.5" becomes 3.5f and "12" becomes Int 12.
     */
    private fun parseNumber(): NumberLiteral {
        val buffer = StringBuilder()
        var dot = false
        do {
            val c = source[position]
            if (!Character.isDigit(c) && c != '.') {
                break
            }
            if (c == '.') {
                dot = true
            }
            buffer.append(c)
        } while (++position < source.length)
        val number: Number = when {
            dot -> buffer.toString().toFloat()
            else -> buffer.toString().toInt()
        }
        return NumberLiteral(number)
    }

    /**
     * Returns a pending pushed token first, then scans at position and moves position past the
     * token. It returns null at the end of input or on an unrecognised character, and in the
     * second case position does not move.
     */
    private fun nextToken(): TreeNode? {
        if (push != null) {
            val res = push
            push = null
            return res
        }
        if (position >= source.length) {
            return null
        }
        val cc = source[position]
        // cn uses Char.MIN_VALUE at the last character, so the two-character checks below see no
        // match there.
        val cn = if (position < source.length - 1) source[position + 1] else Char.MIN_VALUE
        // "${" opens a template and switches inBrace on; a lone '$' becomes an identifier named
        // "$".
        if (cc == '$') {
            position++
            if (cn == '{') {
                inBrace = true
                position++
                return TemplateOperator()
            }
            return Identifier("$")
        }
        // 关键词||表达式分量
        if (cc.isId) {
            // Digits stop an identifier, so "ab1" reads as identifier "ab" followed by number 1.
            val buffer = StringBuilder()
            do {
                val c = source[position]
                if (!c.isId) {
                    break
                }
                buffer.append(c)
            } while (++position < source.length)
            return Identifier(buffer.toString())
        }
        // 数字
        if (Character.isDigit(cc)) {
            return parseNumber()
        }
        // 字符串
        if (cc == '"') {
            position++
            val buffer = StringBuilder()
            do {
                val c = source[position++]
                if (c == '"') {
                    return StringLiteral().apply { text = buffer.toString() }
                }
                buffer.append(c)
            } while (true)
        }
        // 不等于
        if (cc == '!') {
            if (cn != '=') {
                throw RuntimeException("语法不支持")
            }
            position+= 2
            return ComparisonOperator().apply { text = "!=" }
        }
        // 三目条件分量
        if (cc == ':') {
            position++
            return ColonOperator()
        }
        // 数组下标访问
        if (cc == '[') {
            // The index number is parsed now and queued in push, so the operator comes out first
            // and the number next. The extra increment skips the closing bracket.
            position++
            return IndexAccessOperator().also {
                push = parseNumber()
                position++
            }
        }
        // 逻辑与
        if (cc == '&') {
            position++
            return AndOperator()
        }
        // 逻辑或
        if (cc == '|') {
            position++
            return OrOperator()
        }
        // 模板符结束
        if (cc == '}') {
            inBrace = false
            position++
            return TemplateOperator()
        }
        // 四则运算
        if (cc == '%'
                || cc == '*'
                || cc == '+'
                || cc == '-'
                || cc == '/'
        ) {
            // 赋值
            if (cn == '=') {
                // An arithmetic sign followed by '=' becomes an AssignOperator that keeps the sign
                // as its text, so "+=" has text "+".
                position+=2
                return AssignOperator().apply { text = cc.toString() }
            }
            position++
            return ArithmeticOperator().apply { text = cc.toString() }
        }
        // 分隔符
        if (cc == ',') {
            position++
            return CommaOperator()
        }
        // 成员变量运算
        if (cc == '.') {
            position++
            return MemberAccessOperator()
        }
        // 比较大小
        if (cc == '>' || cc == '<') {
            // 大于等于|小于等于
            if (cn == '=') {
                position+=2
                return ComparisonOperator().apply { text = cc.toString() + '=' }
            }
            position++
            return ComparisonOperator().apply { text = cc.toString() }
        }
        // 赋值|比较大小
        if (cc == '=') {
            // 比较大小
            if (cn == '=') {
                position+=2
                return ComparisonOperator().apply { text = "==" }
            }
            position++
            return AssignOperator()
        }
        // 三目操作符
        if (cc == '?') {
            position++
            return TernaryOperator()
        }
        return null
    }

    /**
     * Inside a template brace, '}' ends an identifier so the closing token can be scanned.
     */
    private val Char.isId: Boolean
        get() {
            if (this in ParserConfig.SPECIAL_CHARS) {
                return false
            }
            if (Character.isDigit(this)) {
                return false
            }
            if (inBrace) {
                return this != '}'
            }
            return true
        }

    init {
        if (TextUtils.isEmpty(currentSentence)) {
            throw RuntimeException("语法错误")
        }
        source = currentSentence
        position = 0
        // 从解析结果向上找到最顶层的节点作为根
        var node: TreeNode = rebalance(null)!!
        while (true) {
            node = node.parent ?: break
        }
        root = node
    }
}
