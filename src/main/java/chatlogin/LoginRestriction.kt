/*
 * Holds whether real-name verification has been done.
 */
package chatlogin

data class LoginRestriction(
    val hasDoRealNameVerification: Boolean = false
)
