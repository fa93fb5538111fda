package audioconfig;

/** How the online audio player names itself to the reader's file setup. */
public final class AudioConstants {

    /** The kind of reader the files are set up for: the online listening player. */
    public static final int TYPE = 2;

    /** The source tag of the files the online player keeps. */
    public static final String SOURCE = "online_audio";

    private AudioConstants() {
    }
}
