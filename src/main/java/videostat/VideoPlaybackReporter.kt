package videostat

/**
 * The host's reporter of video playback for the shared player, registered with the ServiceLocator at start-up next to VideoStatReporter. The shared code asks it nothing yet, so it declares no members.
 */
interface VideoPlaybackReporter
