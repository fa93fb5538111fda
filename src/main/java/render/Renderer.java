package render;

/**
 * What the reader hands to its page loader to draw its pages with. The read controller keeps it
 * and gives it again to a controller that replaces it, so pages keep the same look after a switch.
 */
public interface Renderer {
}
