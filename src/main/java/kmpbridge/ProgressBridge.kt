package kmpbridge

/**
 * The host's progress display for the shared cloud player, registered with the ServiceLocator at start-up. The shared code asks it nothing yet, so it declares no members.
 */
interface ProgressBridge
