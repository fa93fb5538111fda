package com.deli.print.exception;

/**
 * Stand-in for the label printer SDK's error for a call made before the printer was set up.
 */
public class NoInitException extends Exception {

    public NoInitException(String message) {
        super(message);
    }
}
