package scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app-wide coroutine scope for work that outlives a single view (for example a location fetch
 * started from a card). Runs on the main thread; one failed job does not cancel the others.
 */
object ScopeProvider {

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @JvmStatic
    fun getScope(): CoroutineScope = scope
}
