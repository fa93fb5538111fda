/*
 * Delivers join request results through MainThreadCallback's thread handling, adding nothing.
 */
package app.circle4;

import app.network.ResultCallback;

class JoinCallback extends MainThreadCallback<Object> {
    public JoinCallback(ResultCallback<Object> callback) {
        super(callback);
    }
}
