package kmpupload

/**
 * The host's serializer for the shared upload code, registered with the ServiceLocator at start-up. The shared code asks it nothing yet, so it declares no members.
 */
interface Serializer
