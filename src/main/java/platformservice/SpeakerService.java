package platformservice;

/**
 * Platform service that gives the display name of a listen-book speaker by its id, for the
 * statistics of the audio player. Looked up through the ServiceLocator.
 */
public interface SpeakerService {

    String getSpeakerName(String speakerId);
}
