package veltefen

/**
 * The host's source of transcode results for the shared player, registered with the ServiceLocator at start-up. The shared code asks it nothing yet, so it declares no members.
 */
interface TranscodeResultProvider
