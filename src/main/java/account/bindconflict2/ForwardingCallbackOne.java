/*
 * Implements CachedManifest.Callback1 without adding methods; it only keeps its BindConflictDialog
 * owner.
 */
package account.bindconflict2;

class ForwardingCallbackOne implements CachedManifest.Callback1 {
    final BindConflictDialog owner;

    ForwardingCallbackOne(BindConflictDialog owner) {
        this.owner = owner;
    }
}
