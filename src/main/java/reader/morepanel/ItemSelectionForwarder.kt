/*
 * Passes each selected SettingItem straight to its dialog's onItemSelected.
 */
package reader.morepanel

class ItemSelectionForwarder(private val dialog: MoreMenuDialog) : (SettingItem) -> Unit {
    override fun invoke(item: SettingItem) {
        dialog.onItemSelected(item)
    }
}
