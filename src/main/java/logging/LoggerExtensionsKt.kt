/*
 * Adds an isTraceEnabled extension to Logger2 that returns the result of calling isTraceEnabled on
 * the receiver.
 */
package logging

import loggers.Logger2

public fun Logger2.isTraceEnabled(): Boolean {
  return this.isTraceEnabled()
}
