package com.alrivik.feature.player.helper

/** Renders a key/value [Pair] as "key=value" for [PlayerLogger]. */
internal class PairFormatter : (Pair<*, *>) -> String {
    /**
     * A null key or value is printed as the text "null".
     */
    override fun invoke(pair: Pair<*, *>): String = "${pair.first}=${pair.second}"
}
