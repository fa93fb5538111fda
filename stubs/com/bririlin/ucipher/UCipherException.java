// Stand-in for the user cipher SDK (com.bririlin.ucipher): the error its calls throw.
package com.bririlin.ucipher;

public class UCipherException extends Exception {

    public UCipherException(String message) {
        super(message);
    }

    public UCipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
