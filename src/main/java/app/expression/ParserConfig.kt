package app.expression

/**
 * Characters that [ExpressionParser] reads as operators, quotes or brackets, so they end an
 * identifier. Spaces are not among them: an identifier keeps them and its lookup trims them.
 */
object ParserConfig {

    @JvmField
    val SPECIAL_CHARS: Set<Char> = setOf(
        '$', '{', '}', '"', '!', ':', '[', ']', '&', '|',
        '%', '*', '+', '-', '/', ',', '.', '>', '<', '=', '?'
    )
}
