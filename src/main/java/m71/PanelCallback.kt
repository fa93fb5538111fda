package m71

/** Hears when the input's bottom panel (tools, attachments) opens or closes. */
interface PanelCallback {
    fun onPanelToggle(isOpen: Boolean)
}
