package kmpui

/**
 * The host's UI services for the shared code, registered with the ServiceLocator at start-up. The shared code asks it nothing yet, so it declares no members.
 */
interface KmpUiBridge
