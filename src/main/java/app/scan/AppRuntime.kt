package app.scan

/**
 * An action of the USB scan state machine (ScanReducer): the scan started, or its files were
 * found. Each reducer checks for the action it handles and leaves the state alone otherwise.
 */
abstract class AppRuntime
