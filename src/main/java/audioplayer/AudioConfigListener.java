package audioplayer;

/** The player page's listener for chapter changes, which may change the audio configuration. */
public interface AudioConfigListener extends AudioChapterListener {
}
