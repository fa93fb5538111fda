/*
 * Forwards each state-view factory call (loading, empty, off-shelf, message, error, retry, network
 * error) to a wrapped StateView under the same method and arguments. Every result is then pulled
 * out of its current ViewGroup parent before it is returned. The wrapper holds no state besides
 * the delegate, so if the inner implementation hands out the same view twice, that view is removed
 * from wherever it was last attached each time it is requested.
 */
package decorator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import stateview.StateView;

/**
 * Wraps a {@link StateView}: every view is asked from the wrapped one under the same name, so its
 * own overrides are the ones used, and each view is handed out detached from any parent it still
 * had, so a page can add it at once.
 */
public class StateViewDecorator implements StateView {
    /**
     * The delegate that every call reaches; set once in the constructor and never null afterwards.
     */
    private final StateView inner;

    public StateViewDecorator(StateView inner) {
        // Rejecting null here is why none of the forwarding methods check the delegate themselves.
        if (inner == null) {
            throw new IllegalArgumentException("inner StateView is null");
        }
        this.inner = inner;
    }

    /**
     * Returns the same view it was given; a null view passes through, and a parent that is not a
     * ViewGroup has no removeView, so such a view is left attached.
     */
    private static View detached(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public View createLoadingView(Context context) {
        // Create and get calls are forwarded as they are, so whether a get call reuses a view is
        // decided by the inner implementation; the detaching applies to both kinds.
        return detached(inner.createLoadingView(context));
    }

    @Override
    public View getLoadingView(Context context) {
        return detached(inner.getLoadingView(context));
    }

    @Override
    public View createEmptyView(Context context) {
        return detached(inner.createEmptyView(context));
    }

    @Override
    public View getEmptyView(Context context) {
        return detached(inner.getEmptyView(context));
    }

    @Override
    public View createEmptyView(Context context, String message) {
        return detached(inner.createEmptyView(context, message));
    }

    @Override
    public View getEmptyView(Context context, String message) {
        return detached(inner.getEmptyView(context, message));
    }

    @Override
    public View createOffShelfView(Context context, String message) {
        return detached(inner.createOffShelfView(context, message));
    }

    @Override
    public View createMessageView(Context context, String message) {
        return detached(inner.createMessageView(context, message));
    }

    @Override
    public View createErrorView(Context context, Runnable retryAction) {
        // The retry action reaches the inner implementation untouched; this wrapper neither wraps
        // nor runs it.
        return detached(inner.createErrorView(context, retryAction));
    }

    @Override
    public View getErrorView(Context context, Runnable retryAction) {
        return detached(inner.getErrorView(context, retryAction));
    }

    @Override
    public View createRetryView(Context context, Runnable retryAction) {
        return detached(inner.createRetryView(context, retryAction));
    }

    @Override
    public View createErrorView(Context context, String tips) {
        return detached(inner.createErrorView(context, tips));
    }

    @Override
    public View createNetworkErrorView(Context context) {
        return detached(inner.createNetworkErrorView(context));
    }
}
