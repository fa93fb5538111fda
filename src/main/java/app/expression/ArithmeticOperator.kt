/*
 * Binary arithmetic node: it resolves both operands and applies the operator given by the first
 * character of its text, using Int math when both are Int and Float math for any other pair of
 * numbers.
 */
package app.expression

class ArithmeticOperator : ContainerNode() {

    override fun getDepth(): Int = calculateDepth()

    /**
     * Multiplicative operators get 3; additive or any other text gets 4.
     */
    private fun calculateDepth(): Int = when {
        "+-".contains(text!!) -> 4
        "*/%".contains(text!!) -> 3
        else -> 4
    }

    override fun resolve(envVar: Map<String, Any?>): Any {
        val left = prefix!!.resolve(envVar)
        val right = suffix!!.resolve(envVar)
        left!!
        right!!
        val op = text!![0]
        if (left is Number && right is Number) {
            // Any non-Int number, such as a Long or Double, moves both sides to Float, so 3 * 1.5
            // gives 4.5f.
            if (left !is Int || right !is Int) {
                val leftFloat = left.toFloat()
                val rightFloat = right.toFloat()
                if (op == '*') return leftFloat * rightFloat
                if (op == '+') return leftFloat + rightFloat
                if (op == '-') return leftFloat - rightFloat
                if (op == '/') return leftFloat / rightFloat
                if (op == '%') return leftFloat % rightFloat
            } else {
                val leftInt = left.toInt()
                val rightInt = right.toInt()
                if (op == '*') return leftInt * rightInt
                if (op == '+') return leftInt + rightInt
                if (op == '-') return leftInt - rightInt
                // Int division truncates, so 7 / 2 gives 3 and 7 % 2 gives 1, and a zero Int
                // divisor throws ArithmeticException.
                if (op == '/') return leftInt / rightInt
                if (op == '%') return leftInt % rightInt
            }

        }
        // Reached when the operands are not both numbers, as with two strings, or when the
        // operator character is not recognised.
        throw RuntimeException("语法不正确")

    }
}
