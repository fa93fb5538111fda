/*
 * Marker interface with no methods, used as the request type in SseListener failure and cancel
 * callbacks.
 */
package com.bririlin.qc.net;

public interface NetRequest {
}
