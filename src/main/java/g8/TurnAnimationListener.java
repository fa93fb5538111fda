package g8;

/**
 * Handed by the read controller to its page manager (setTurnAnimationListener) to follow the page
 * turn animation. Its users only pass it on.
 */
public interface TurnAnimationListener {
}
