package account.bindconflict2;

/**
 * What the double confirmation of a switch-bind reports back to: the bind-conflict dialog that
 * started it (through its forwarding callback), whose bound account is then force-bound.
 */
class PendingState implements BindConflictConfirmDialog.Callback2 {
    final ForwardingCallbackOne forwardingCallback;

    PendingState(ForwardingCallbackOne forwardingCallback) {
        this.forwardingCallback = forwardingCallback;
    }
}
