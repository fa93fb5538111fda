package app.clouddrive.backup

class PairFormatter : functional.Callback2 {
    override fun invoke(item: Any?): Any {
        // Anything that is not a Pair throws ClassCastException. Pair("a", 1) gives "a:1".
        val item = item as Pair<*, *>
        return "${item.first}:${item.second}"
    }

}
