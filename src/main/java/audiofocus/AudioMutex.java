package audiofocus;

/**
 * Lets one player of the app at a time own audio playback. Acquiring takes it over and tells the
 * previous owner it was interrupted; releasing gives it up if still owned.
 */
public final class AudioMutex {

    /** A player that can own playback. */
    public interface Participant {
        /** Another player has taken playback over. */
        void onInterrupted();
    }

    private static Participant owner;

    private AudioMutex() {
    }

    public static void acquire(Participant participant) {
        Participant previous;
        synchronized (AudioMutex.class) {
            previous = owner;
            owner = participant;
        }
        if (previous != null && previous != participant) {
            previous.onInterrupted();
        }
    }

    public static void release(Participant participant) {
        synchronized (AudioMutex.class) {
            if (owner == participant) {
                owner = null;
            }
        }
    }
}
