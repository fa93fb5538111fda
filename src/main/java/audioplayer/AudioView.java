package audioplayer;

/** The view an audio presenter drives; presenters cast it to the concrete player view. */
public interface AudioView {
}
