/*
 * Sealed base shared by the idle, started, cancelled and finished scan states.
 */
package app.scan

sealed class ScanState
