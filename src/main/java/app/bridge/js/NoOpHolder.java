package app.bridge.js;

/**
 * The span replacer that a host hands to the emoji text code: once one is set, emojis are drawn
 * with spans aligned to the text. It declares no members.
 */
public interface NoOpHolder {
}
