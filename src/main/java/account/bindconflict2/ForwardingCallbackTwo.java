/*
 * Implements BackupDeviceInfo.AiSubtitleListener without overriding anything; it only keeps a
 * reference to its BindConflictDialog owner.
 */
package account.bindconflict2;

class ForwardingCallbackTwo implements BackupDeviceInfo.AiSubtitleListener {
    final BindConflictDialog owner;

    ForwardingCallbackTwo(BindConflictDialog bindConflictDialog) {
        this.owner = bindConflictDialog;
    }
}
