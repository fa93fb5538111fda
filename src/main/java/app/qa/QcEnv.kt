/*
 * Wraps a single string value in a data class, compared by value.
 */
package app.qa

data class QcEnv(val value: String)
