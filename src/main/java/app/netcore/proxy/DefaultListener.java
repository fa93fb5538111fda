/*
 * Empty listener; MethodHandler builds a request only when a listener is set.
 */
package app.netcore.proxy;

class DefaultListener implements MethodHandler.Listener {
    public DefaultListener() {
    }
}
