package decorate;

import android.content.Context;

import androidx.annotation.NonNull;

import refresh.DecorateView;

/**
 * Gives a page the header that its pull-to-refresh layout shows. The window that hosts the page
 * makes the header ({@link #createRefreshHeader}); the page asks for it through
 * {@link #createDecorateView} when it sets up its refresh layout.
 */
public interface DecorateProvider {

    @NonNull
    DecorateView createRefreshHeader(Context context);

    default DecorateView createDecorateView(Context context) {
        return createRefreshHeader(context);
    }
}
