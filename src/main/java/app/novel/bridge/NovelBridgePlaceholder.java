/*
 * Declares a final class with no members, so it holds no state or behaviour.
 */
package app.novel.bridge;

public final class NovelBridgePlaceholder {
}
