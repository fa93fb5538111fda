package playercore;

/**
 * What a video player reports to: a player session and the holders of its views take player
 * callbacks, and a card hands its callback to the player it plays with.
 */
public interface PlayerCallback {
}
