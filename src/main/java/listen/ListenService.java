package listen;

import lifecycle.DataMap;

/** The listening (audio book) service: switchToBook plays the book that a playback node describes. */
public interface ListenService {
    void switchToBook(DataMap node);
}
