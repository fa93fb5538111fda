/*
 * Declares no methods, so implementers take on no required behavior.
 */
package webmedia;

public interface VideoPlayerListener {
}
