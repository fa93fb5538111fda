/*
 * Implements ActivityCallback with no members of its own, so it has only what the interface itself
 * provides.
 */
package app.lifecycle4;

import app.bridge.callback.ActivityCallback;

public final class EmptyActivityListener implements ActivityCallback {
}
