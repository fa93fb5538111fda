/*
 * Stand-in for the web engine SDK's IDevToolsMessageListener (com.uc.webview.export.devtools),
 * which no public registry serves: receives the DevTools protocol messages a view sends.
 */
package com.uc.webview.export.devtools;

public abstract class IDevToolsMessageListener {
    public abstract void onDevToolsMessage(String message);
}
