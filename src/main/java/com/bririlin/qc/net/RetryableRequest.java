/*
 * A SuspendTask subtype with no extra methods, passed to SseListener retry, open, message, done
 * and close callbacks.
 */
package com.bririlin.qc.net;

public interface RetryableRequest extends SuspendTask {
}
