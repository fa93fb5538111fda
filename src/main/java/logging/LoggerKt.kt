/*
 * Fetches a Logger2 by name from LoggerProvider and returns it unchanged.
 */
package logging

import loggers.Logger2
import loggers.LoggerProvider

public fun getLogger2(name: String): Logger2 {
  val logger = LoggerProvider.getLogger(name)
  return logger
}
