package app.qa

/**
 * Not a data class, so two states with equal flags are still unequal.
 */
class QcBizState(val biz: BizKey) {
    var flagOne: Boolean = false
    var flagTwo: Boolean = false
    var flagThree: Boolean = false
    var flagFour: Boolean = false
    var flagFive: Boolean = false
    var flagSix: Boolean = false

    /** Whether this biz takes part (BizConfigRegistry.firstEnabledBiz): the first flag, the one no other reader uses. */
    val isEnabled: Boolean
        get() = flagOne
}
