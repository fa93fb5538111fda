/*
 * Template boundary node with the loosest depth, so it splits the sentence first. It joins both
 * sides as text and treats null as empty.
 */
package app.expression

/**
 * 模板符
 */
class TemplateOperator : ContainerNode() {
    private val precedence = 101

    override fun getDepth(): Int {
        return precedence
    }

    override fun resolve(envVar: Map<String, Any?>): Any {
        val l = prefix?.resolve(envVar)
        val r = suffix?.resolve(envVar)
        return "${l ?: ""}${r ?: ""}"
    }

}
