package app.audio.player;

import audiocolor.AudioMatchColorListener;

/**
 * Told the colour the listen-book page matched to the book's cover (the player view hands it to
 * its cover and caption views). A listener that does not care keeps the empty default.
 */
public interface ColorListener extends AudioMatchColorListener {

    @Override
    default void onColorMatched(int color) {
    }
}
