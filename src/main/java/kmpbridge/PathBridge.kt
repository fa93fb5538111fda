package kmpbridge

/**
 * The host's file paths for the shared code, registered with the ServiceLocator at start-up. The shared code asks it nothing yet, so it declares no members.
 */
interface PathBridge
