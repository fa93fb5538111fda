package app.flutter.cover

/**
 * The cancel action stored when the view tree observer is no longer alive: no pre-draw listener
 * or posted runnable was set up, so there is nothing to tear down.
 */
class NoopCoverCancel : () -> Unit {
    override fun invoke() {
    }
}
