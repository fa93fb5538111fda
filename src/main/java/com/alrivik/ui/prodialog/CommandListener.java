/*
 * Receives a command from a dialog target: an id, an int value and extra data.
 */
package com.alrivik.ui.prodialog;

public interface CommandListener {
    void onCommand(DialogCommandTarget view, int id, int value, Object data);
}
