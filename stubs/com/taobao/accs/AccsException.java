package com.taobao.accs;

/**
 * Stand-in for the ACCS push channel SDK (com.taobao.accs, not served by Maven Central): the error
 * of a channel call.
 */
public class AccsException extends Exception {

    public AccsException(String message) {
        super(message);
    }
}
