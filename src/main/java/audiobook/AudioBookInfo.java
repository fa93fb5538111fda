package audiobook;

/** The audio-book facts of a book as the network loader builds them; see {@link audio.AudioBookInfo}. */
public class AudioBookInfo extends audio.AudioBookInfo {
}
