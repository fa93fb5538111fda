package un

/** The state of the user's bookshelf privacy space: whether it is switched on (a password set). */
class PrivacySpaceStatus(private val enabled: Boolean = false) {
    fun isEnabled(): Boolean = enabled
}
