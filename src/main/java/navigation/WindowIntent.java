package navigation;

/**
 * What a novel window was opened with; the type AbstractNovelWindow.setIntent takes.
 */
public class WindowIntent {
}
