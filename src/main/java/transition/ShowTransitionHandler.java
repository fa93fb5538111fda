package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.alrivik.ui.mtransition.ChatTransitionListener;
import com.alrivik.ui.mtransition.MTransition;

import chattransition.TransitionParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates the transition that shows the chat page: the home page sets the direction's
 * listener and starts it, the chat window hands over the views that take part
 * ({@link #setPageData}) and registers its own listeners, and the transition's callback
 * ({@link ShowTransitionListener}) ends it. While it runs {@link #isInTransition()} is true, so the
 * chat window is not popped half-way. {@link #markHandled} records that the chat page already
 * reacted to the first transition; {@link #reset()} forgets that and the page data.
 */
public final class ShowTransitionHandler {

    public static final ShowTransitionHandler INSTANCE = new ShowTransitionHandler();

    private static final List<ChatTransitionListener> listeners = new ArrayList<>();
    private static ChatPageViewData pageData;
    private static boolean handled;
    private static boolean inTransition;

    /** The home page's listener, told first of every step. */
    private ChatTransitionListener homeListener;
    /** The direction of the current transition: true while going to the chat page. */
    private boolean goingToChat = true;
    /** The home page's views that take part in the prepared transition. */
    private TransitionParams homeParams;

    private ShowTransitionHandler() {
    }

    public static void setPageData(ChatPageViewData data) {
        pageData = data;
    }

    public static ChatPageViewData getPageData() {
        return pageData;
    }

    public static boolean isHandled() {
        return handled;
    }

    public static void markHandled(boolean value) {
        handled = value;
    }

    public static boolean isInTransition() {
        return inTransition;
    }

    public static void register(ChatTransitionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(ChatTransitionListener listener) {
        listeners.remove(listener);
    }

    /** Forgets the handled mark and the page data. */
    public static void reset() {
        handled = false;
        pageData = null;
    }

    /** The transition reached its end: it stops running and every listener is told. */
    public static void onTransition(MTransition transition) {
        inTransition = false;
        ShowTransitionHandler self = INSTANCE;
        if (self.homeListener != null) {
            self.homeListener.onTransitEnd(transition, self.goingToChat);
        }
        for (ChatTransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitEnd(transition, self.goingToChat);
        }
    }

    public void setListener(ChatTransitionListener listener) {
        homeListener = listener;
    }

    /** Sets the direction of the next transition. */
    public void setGoingToChat(boolean goingToChat) {
        this.goingToChat = goingToChat;
    }

    /** Takes the home page's views for the next transition and its direction. */
    public void prepare(TransitionParams params, boolean goingToChat) {
        homeParams = params;
        this.goingToChat = goingToChat;
    }

    /**
     * Starts the prepared transition; every listener is told of its start and progress, and its
     * callback ({@link ShowTransitionListener}) ends it.
     */
    public void startTransition() {
        inTransition = true;
        if (homeListener != null) {
            homeListener.onTransitStart(null, goingToChat);
        }
        for (ChatTransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitStart(null, goingToChat);
        }
        final boolean show = goingToChat;
        final ShowTransitionListener callback = new ShowTransitionListener();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TransitionFeatureFlags.INSTANCE.isAnimationEnabled() ? 300 : 0);
        animator.addUpdateListener(animation -> {
            float progress = (Float) animation.getAnimatedValue();
            if (homeListener != null) {
                homeListener.onTransitProgress(null, show, progress);
            }
            for (ChatTransitionListener listener : new ArrayList<>(listeners)) {
                listener.onTransitProgress(null, show, progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onCallback(null);
            }
        });
        animator.start();
    }

    /** Drops the home page's listener and ends a transition still running. */
    public void release() {
        homeListener = null;
        homeParams = null;
        inTransition = false;
    }
}
