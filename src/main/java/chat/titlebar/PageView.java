package chat.titlebar;

/**
 * The view of a chat page part that its presenter hands out (HasView.getView()); an inspiration
 * view, for one, is a page view, an input view and a theme observer at once.
 */
public interface PageView {
}
