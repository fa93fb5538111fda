package app.control

/**
 * Forwards each state change to the toolbar's host, and only a change to enabled also refreshes
 * the toolbar layout.
 */
class SpanController(private val component: BrareLorToolbar) : ChatListener {
    override fun setEnabled(enabled: Boolean) {
        this.component.host.setEnabled(enabled)
        this.component.refreshLayout()
    }

    override fun setLooped(looped: Boolean) {
        this.component.host.setLooped(looped)
    }

    override fun setMuted(muted: Boolean) {
        this.component.host.setMuted(muted)
    }
}
