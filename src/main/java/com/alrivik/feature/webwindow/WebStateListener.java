package com.alrivik.feature.webwindow;

import java.util.HashMap;

/**
 * Receives raw state and error codes; errorInfo carries extra details as string pairs.
 */
public interface WebStateListener {

    void onErrorCode(int errorCode);

    void onStateChanged(int stateCode, HashMap<String, String> errorInfo);

    /** A toolbar item asked for its action (itemId as in onStateChanged). */
    void onItemAction(int itemId);
}
