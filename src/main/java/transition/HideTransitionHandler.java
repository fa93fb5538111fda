package transition;

import com.alrivik.ui.mtransition.MTransition;

/**
 * Holds the chat page's views for the transition that hides the chat page
 * ({@link #prepare}); the transition's callback ({@link HideTransitionListener}) ends it, and
 * {@link #clear()} drops the views when the chat window goes away.
 */
public final class HideTransitionHandler {

    private static ChatPageViewData pageData;
    private static boolean hidden;

    private HideTransitionHandler() {
    }

    /** Keeps the chat page's views for the next hide transition. */
    public static void prepare(ChatPageViewData data) {
        pageData = data;
        hidden = false;
    }

    public static ChatPageViewData getPageData() {
        return pageData;
    }

    /** Whether the last hide transition has ended since the views were handed over. */
    public static boolean isHidden() {
        return hidden;
    }

    /** The hide transition reached its end: the chat page is hidden. */
    public static void onTransition(MTransition transition) {
        hidden = true;
    }

    public static void clear() {
        pageData = null;
        hidden = false;
    }
}
