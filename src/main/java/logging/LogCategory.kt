package logging

/** The general log category: lines logged under it keep their own tag. */
object LogCategory {
    override fun toString(): String = "LogCategory"
}
