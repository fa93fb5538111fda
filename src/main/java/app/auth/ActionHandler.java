/*
 * Handles an action by id with string data, reporting through an ActionCallback.
 */
package app.auth;

import bookshelf.ActionCallback;

public interface ActionHandler {
    void handle(String actionId, String data, ActionCallback callback);
}
