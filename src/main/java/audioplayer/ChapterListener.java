package audioplayer;

/** The chapter listener the audio controller passes on to the online presenter. */
public interface ChapterListener extends AudioChapterListener {
}
