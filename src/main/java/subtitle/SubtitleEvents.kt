package subtitle

/**
 * The host's part of the subtitle events, registered with the ServiceLocator at start-up. The shared subtitle code asks it nothing yet, so it declares no members.
 */
interface SubtitleEvents
