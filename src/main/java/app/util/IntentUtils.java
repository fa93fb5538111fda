package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

/**
 * View-tree helpers of the AI studio pages: the nearest enclosing view (window, pager, list) of a
 * type, and getting a view ready to be shown again.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** The nearest parent of view (not view itself) that is a type; null when none. */
    @Nullable
    public static <T> T findAncestor(@Nullable View view, Class<T> type) {
        if (view == null || type == null) {
            return null;
        }
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Nullable
    public static <T> T findParent(@Nullable View view, Class<T> type) {
        return findAncestor(view, type);
    }

    @Nullable
    public static <T> T findParentOfType(@Nullable View view, Class<T> type) {
        return findAncestor(view, type);
    }

    /**
     * Takes a view that is shown again (a reused panel) out of the parent it was shown in, so a
     * window can add it anew.
     */
    public static void prepareForShow(@Nullable View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** A one-shot animation view that has finished playing is hidden. */
    public static void handleAnimationEnd(@Nullable View animationView) {
        if (animationView != null) {
            animationView.setVisibility(View.GONE);
        }
    }
}
