package app.addmore

import homeconfig.DualModeTextProvider

/**
 * Readies what the home dual mode shows before its state is first used: the dual mode texts
 * config is read once (DualModeStateManager calls [init] when it is built).
 */
enum class AddMorePageData {
    Instance;

    @Volatile
    private var initialized = false

    fun init() {
        if (initialized) {
            return
        }
        initialized = true
        DualModeTextProvider.dualModeConfig.load()
    }
}
