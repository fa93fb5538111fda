/*
 * Stand-in for the legacy network SDK's connection timings (com.uc.base.net.metrics), which no
 * public registry serves. No listener reads a timing, so the type carries none.
 */
package com.uc.base.net.metrics;

public interface IHttpConnectionMetrics {
}
