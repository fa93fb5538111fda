/*
 * Contract for receiving an Android Message together with its what code.
 */
package app.signedit.handlers;

import android.os.Message;

public interface MessageHandler {
    void handleMessage(int what, Message message);
}
