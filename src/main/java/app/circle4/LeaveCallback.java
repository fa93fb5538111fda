/*
 * Delivers leave request results through MainThreadCallback's thread handling, adding nothing.
 */
package app.circle4;

import app.network.ResultCallback;

class LeaveCallback extends MainThreadCallback<Object> {
    public LeaveCallback(ResultCallback<Object> callback) {
        super(callback);
    }
}
