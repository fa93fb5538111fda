package stateview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Makes the views a list page shows in place of its content: while it loads, when it has nothing
 * to show (with an optional message), and when loading failed (tapping it retries). A page's
 * owner passes its own StateView to the page; an implementer overrides any of the names below.
 * Each name hands on to the next of its kind, and the last makes a plain view: a progress
 * spinner, a centred message, a centred message that retries when tapped.
 */
public interface StateView {

    // ---- loading ----

    default View createLoadingView(Context context) {
        return getLoadingView(context);
    }

    default View getLoadingView(Context context) {
        return loadingView(context);
    }

    default View loadingView(Context context) {
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        return progress;
    }

    // ---- empty ----

    default View createEmptyView(Context context) {
        return createDefaultEmptyView(context);
    }

    default View createDefaultEmptyView(Context context) {
        return getDefaultEmptyView(context);
    }

    default View getDefaultEmptyView(Context context) {
        return getEmptyView(context);
    }

    default View getEmptyView(Context context) {
        return emptyView(context);
    }

    default View emptyView(Context context) {
        return createEmptyView(context, (String) null);
    }

    default View createEmptyView(Context context, String message) {
        return getEmptyView(context, message);
    }

    default View getEmptyView(Context context, String message) {
        return emptyView(context, message);
    }

    default View emptyView(Context context, String message) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        if (message != null) {
            text.setText(message);
        }
        return text;
    }

    /** A page whose subject was taken down, with the page's message. */
    default View createOffShelfView(Context context, String message) {
        return createEmptyView(context, message);
    }

    default View createMessageView(Context context, String message) {
        return createEmptyView(context, message);
    }

    // ---- error ----

    default View createErrorView(Context context, Runnable retryAction) {
        return getErrorView(context, retryAction);
    }

    default View getErrorView(Context context, Runnable retryAction) {
        return createRetryView(context, retryAction);
    }

    default View createRetryView(Context context, Runnable retryAction) {
        return errorView(context, retryAction);
    }

    default View errorView(Context context, Runnable retryAction) {
        View view = emptyView(context, (String) null);
        if (retryAction != null) {
            view.setOnClickListener(v -> retryAction.run());
        }
        return view;
    }

    /** An error view with the page's tips and no retry. */
    default View createErrorView(Context context, String tips) {
        return createEmptyView(context, tips);
    }

    default View createNetworkErrorView(Context context) {
        return createErrorView(context, (Runnable) null);
    }
}
