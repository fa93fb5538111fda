package app.expression

class ArithmeticOperator : ContainerNode() {

    override fun getDepth(): Int = calculateDepth()

    private fun calculateDepth(): Int = when {
        "+-".contains(text!!) -> 4
        "*/%".contains(text!!) -> 3
        else -> 4
    }

    /**
     * Two Int operands use Int math, so 7/2 gives 3 and a zero divisor throws ArithmeticException.
     * Any other pair of Numbers, including Long or Double, uses Float, so 7/2.0 gives 3.5.
     */
    override fun resolve(envVar: Map<String, Any?>): Any {
        val l = prefix!!.resolve(envVar)
        val r = suffix!!.resolve(envVar)
        l!!
        r!!
        val op = text!![0]
        if (l is Number && r is Number) {
            if (l !is Int || r !is Int) {
                val l1 = l.toFloat()
                val r1 = r.toFloat()
                if (op == '*') return l1 * r1
                if (op == '+') return l1 + r1
                if (op == '-') return l1 - r1
                if (op == '/') return l1 / r1
                if (op == '%') return l1 % r1
            } else {
                val l2 = l.toInt()
                val r2 = r.toInt()
                if (op == '*') return l2 * r2
                if (op == '+') return l2 + r2
                if (op == '-') return l2 - r2
                if (op == '/') return l2 / r2
                if (op == '%') return l2 % r2
            }

        }
        throw RuntimeException("语法不正确")

    }
}
