package audioplayer;

/** The player view the audio controller hands to each of its presenters. */
public interface PlayerView extends AudioView {
}
