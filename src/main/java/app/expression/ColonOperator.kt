/*
 * Colon node with fixed text ':' and depth 99 that resolves to null whatever its operands are.
 */
package app.expression

class ColonOperator : ContainerNode() {

    private val precedence = 99

    override fun getDepth(): Int = precedence

    init {
        setText(":")
    }

    override fun resolve(envVar: Map<String, Any?>): Any? {
        return null
    }


}
