/*
 * Sealed set of user actions: load data, switch tab, save file changed.
 */
package app.intent

sealed class UserIntent {
    data object LoadDataIntent: UserIntent()
    data class UserChangeTabIntent(val tabIndex:Int): UserIntent()

    data object SaveFileChangedEvent: UserIntent()
}
