/*
 * Provides a base frame for novel pages that can cover themselves with a full-size 404 error view
 * and retry loading through the subclass's reload. Each instance registers with NetStateNotifier
 * in its constructor. When the network comes back while the error view exists, the view is removed
 * and reload runs. Tapping the error view does the same, but only if NetworkUtil reports a
 * connection. The errorView field also serves as the flag for whether the page is in its error
 * state.
 */
package com.alrivik.feature.readingcenter.novel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.NetworkUtil;

import net.lanvotro.NetStateNotifier;

public abstract class BaseNovelPage extends FrameLayout implements NetStateNotifier.NetStateListener {

    private LottieEmptyView errorView;

    /**
     * Called after the error view has been removed, either on a tap while connected or on
     * reconnection.
     */
    protected abstract void reload();

    public BaseNovelPage(@NonNull Context context) {
        this(context, null);
    }

    public BaseNovelPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNovelPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        NetStateNotifier.getInstance().addListener(this, true);
    }

    /**
     * Does nothing while an error view already exists, so repeated calls add only one view.
     */
    public void attachErrorView() {
        if (errorView == null) {
            errorView = new LottieEmptyView(getContext());
            int width = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int height = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
            errorView.setLottieAnimation(
                    "lottie/404/data.json", "lottie/404/day/images",
                    "lottie/404/data.json", "lottie/404/night/images", width, height);
            errorView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_404));
            // A tap while offline leaves the error view in place, so the user can tap again later.
            errorView.setOnClickListener(v -> {
                if (NetworkUtil.isConnected()) {
                    removeErrorView();
                    reload();
                }
            });
            ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(errorView, layoutParams);
        }
    }

    public void removeErrorView() {
        if (errorView != null && errorView.getParent() != null) {
            this.removeView(errorView);
        }
        // Cleared even when the view was never attached, so the next attachErrorView builds a
        // fresh view and onNetStateChanged no longer treats the page as in error.
        errorView = null;
    }

    @Override
    public void onNetStateChanged(boolean connected, boolean metered) {
        // The metered flag is ignored, and a reconnection without an error view triggers no
        // reload.
        if (connected && errorView != null) {
            removeErrorView();
            reload();
        }
    }

    public void onThemeChanged() {
        if (errorView != null) {
            errorView.onThemeChanged();
        }
    }

}
