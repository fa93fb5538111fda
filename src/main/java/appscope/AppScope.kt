package appscope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app-wide coroutine scope: it lives as long as the process and a failing child does not
 * cancel the others.
 */
object AppScope {
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmStatic
    fun get(): CoroutineScope = scope
}
