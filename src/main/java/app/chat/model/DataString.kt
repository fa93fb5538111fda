/*
 * Wraps a single string value in a class of its own.
 */
package app.chat.model

class DataString(
  val dataString: String,
)
