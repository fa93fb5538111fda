package veltefen

/**
 * The host's filter for the cloud files the shared player is handed, registered with the ServiceLocator at start-up. The shared code asks it nothing yet, so it declares no members.
 */
interface CloudFileCallback
