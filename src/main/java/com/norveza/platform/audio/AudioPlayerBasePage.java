/*
 * A full-screen audio player page that stacks a title bar over a content container holding the
 * player view and overlays created on first use: loading, empty and network-error views, plus a
 * night mask. init builds a ScrollView wrapping a FrameLayout whose first child is the content
 * container and whose second is the title bar, so the bar draws over the top of the content. Many
 * methods cast the player view to AudioPlayerView, so any view passed to setAudioPlayView must be
 * one. The click hooks and AudioPlayerCallback methods do nothing here and can be overridden by
 * subclasses. Each overlay turns the title bar's back icon on while it is shown, and hiding the
 * loading or network-error view turns it off.
 */
package com.norveza.platform.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import player.IAudioPlayerView;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.platform.audio.view.AudioEmptyView;
import com.norveza.platform.audio.view.AudioLoadingView;
import com.norveza.platform.audio.view.AudioNetworkErrorView;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.platform.audio.view.AudioTitleBarView;

public class AudioPlayerBasePage extends FrameLayout implements AudioPlayerCallback {

    protected AudioTitleBarView titleBar;
    /**
     * Starts as the AudioPlayerView built in init; every cast below needs it to still be an
     * AudioPlayerView, otherwise a ClassCastException is thrown.
     */
    protected IAudioPlayerView audioPlayView;

    private AudioNetworkErrorView networkErrorView;
    private AudioLoadingView loadingView;
    private View nightMaskView;
    private AudioEmptyView emptyView;

    /**
     * Holds the player view and the overlays; children added later draw above earlier ones, and
     * bringToFront raises an overlay again when it is reshown.
     */
    private FrameLayout contentContainer;

    /**
     * Boolean mode flag passed to the player view when it is built in init, and to its caption
     * mode by the setter.
     */
    private boolean ttsOrHimalaya;

    public AudioPlayerBasePage(@NonNull Context context, boolean ttsOrHimalaya) {
        this(context, null, ttsOrHimalaya);
    }

    public AudioPlayerBasePage(@NonNull Context context, @Nullable AttributeSet attrs, boolean ttsOrHimalaya) {
        this(context, attrs, 0, ttsOrHimalaya);
    }

    public AudioPlayerBasePage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean ttsOrHimalaya) {
        super(context, attrs, defStyleAttr);
        this.ttsOrHimalaya = ttsOrHimalaya;
        init();
    }

    public void hide() {
        hideLoadingView();
    }

    public void onBookmarkClicked() {
    }

    public void onCloseClicked() {
    }

    public void onBackClicked() {
    }

    public Activity getActivity() {
        // Requires the page to be built with an Activity context; any other Context throws a
        // ClassCastException.
        return (Activity) getContext();
    }

    public void setAddBookMarkBtnEnabled(boolean enabled) {
        ((AudioPlayerView) audioPlayView).setCanAddToShelf(enabled);
    }

    public void setAddBookMarkInfoState(boolean addBookMarkInfoState) {
        ((AudioPlayerView) audioPlayView).setShelfState(addBookMarkInfoState);
    }

    /**
     * A null view is ignored. The old player's root is removed from its parent, and the new root
     * is detached from any current parent, since a view can have only one. The new root is then
     * padded by the title-bar height so it starts below the bar, and added to the content
     * container.
     */
    public void setAudioPlayView(IAudioPlayerView view) {
        if (view != null) {
            if (this.audioPlayView != null) {
                // Requires the current player's root view to be attached to a parent.
                ViewGroup viewParent = (ViewGroup) ((AudioPlayerView) this.audioPlayView).getRootView().getParent();
                viewParent.removeView(((AudioPlayerView) this.audioPlayView).getRootView());
            }
            this.audioPlayView = view;
            View v = ((AudioPlayerView) this.audioPlayView).getRootView();
            if (v != null) {
                ViewParent parent = v.getParent();
                if (parent != null) {
                    ViewGroup viewParent = (ViewGroup) parent;
                    viewParent.removeView(v);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int barHeight = (int) getContext().getResources().getDimension(R.dimen.audio_title_bar_height);
                ((AudioPlayerView) this.audioPlayView).getRootView().setPadding(0, barHeight, 0, 0);
                contentContainer.addView(((AudioPlayerView) this.audioPlayView).getRootView(), params);
            }
        }
    }

    public void setDestroyIconVisible(boolean visible) {
        titleBar.setDestroyZoneVisible(visible);
    }

    public void setOnDestroyClickListener(View.OnClickListener listener) {
        titleBar.setDestroyZoneClickListener(listener);
    }

    @Override
    public void setTimeText(String text1, String text2) {
    }

    @Override
    public void setRelateConvertClickable(boolean clickable) {
    }

    @Override
    public void setPlaying(boolean isPlaying) {
    }

    /**
     * Looks up the progress layout by id inside the content container, so it returns null if the
     * current player view has no child with that id.
     */
    public View getSeekBar() {
        return contentContainer.findViewById(R.id.play_progress_layout);
    }

    @Override
    public void setControlsEnabled(boolean previous, boolean next) {
    }

    @Override
    public void onChapterChanged(ChapterInfo chapterInfo) {
    }

    /**
     * Stores the flag and also applies it to the player view's caption mode.
     */
    public void setTTsOrHimalaya(boolean ttsOrHimalaya) {
        this.ttsOrHimalaya = ttsOrHimalaya;
        ((AudioPlayerView) audioPlayView).setCaptionMode(ttsOrHimalaya);
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        ((AudioPlayerView) audioPlayView).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only forwards onDestroy to the player view; no view is rebuilt here.
     */
    public void refreshAudioView() {
        ((AudioPlayerView) audioPlayView).onDestroy();
    }

    // ----------------------------- 控件显隐逻辑 -----------------------------
    public void showLoadingView() {
        // Created and added once; later calls only show the existing view again.
        if (loadingView == null) {
            loadingView = new AudioLoadingView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentContainer.addView(loadingView, params);
        }
        loadingView.show();
        titleBar.applyBackIcon(true);
    }

    public void hideLoadingView() {
        // isShown is false when this view or any ancestor is hidden, so the back icon is reset
        // only if the loading view was actually visible.
        if (loadingView != null && loadingView.isShown()) {
            loadingView.hide();
            titleBar.applyBackIcon(false);
        }
    }

    /**
     * The icon, the 175×137dp size and the text are applied only when the view is first created;
     * later calls with other values only show the existing view. A resId of zero or less skips the
     * icon params.
     */
    public void showEmptyView(int resId, String emptyText) {
        if (emptyView == null) {
            emptyView = new AudioEmptyView(getContext());
            if (resId > 0) {
                AudioEmptyView.EmptyViewParams params = new AudioEmptyView.EmptyViewParams();
                params.withIconRes(resId);
                params.withWidth(AudioUtils.dp2px(getContext(), 175));
                params.withHeight(AudioUtils.dp2px(getContext(), 137));
                emptyView.setParams(params);
            }

            emptyView.setEmptyText(emptyText);
            contentContainer.addView(emptyView);
        }
        emptyView.setVisibility(VISIBLE);
        emptyView.bringToFront();
        titleBar.applyBackIcon(true);
    }

    public AudioNetworkErrorView getNetworkErrorView() {
        return networkErrorView;
    }

    /**
     * Shows the network error view, creating it on first use and raising it above the other
     * content.
     */
    public void hideLoading() {
        if (networkErrorView == null) {
            networkErrorView = new AudioNetworkErrorView(getContext());
            contentContainer.addView(networkErrorView);
        }
        networkErrorView.setVisibility(VISIBLE);
        networkErrorView.bringToFront();
        titleBar.applyBackIcon(true);
    }

    /**
     * Hides the network error view and resets the back icon; does nothing before that view has
     * been created.
     */
    public void dismiss() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(GONE);
            titleBar.applyBackIcon(false);
        }
    }

    public void setNightMaskVisible(boolean visible) {
        // The mask is added to this page itself rather than to the content container, so once
        // visible and brought to front it also covers the title bar.
        if (nightMaskView == null) {
            nightMaskView = new View(getContext());
            nightMaskView.setBackgroundColor(getContext().getResources().getColor(R.color.listen_night_mask));
            addView(nightMaskView);
        }
        if (visible) {
            nightMaskView.setVisibility(VISIBLE);
            nightMaskView.bringToFront();
        } else {
            nightMaskView.setVisibility(GONE);
        }
    }

    public View getNightMaskView() {
        return nightMaskView;
    }

    private void init() {
        ViewGroup parent = new FrameLayout(getContext());

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        // fillViewport stretches the inner layout to at least the page height, so MATCH_PARENT
        // children fill the page while taller content can still scroll.
        scrollView.setFillViewport(true);
        scrollView.setVerticalScrollBarEnabled(false);

        contentContainer = new FrameLayout(getContext());

        titleBar = new AudioTitleBarView(getContext(), this);
        audioPlayView = new AudioPlayerView(getContext(), this, ttsOrHimalaya);
        parent.addView(contentContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The bar height sizes the title bar, which is added after the content container so that
        // it overlays the content's top edge.
        int barHeight = (int) getContext().getResources().getDimension(R.dimen.audio_title_bar_height);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(((AudioPlayerView) this.audioPlayView).getRootView(), params);

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        parent.addView(titleBar.getRootView(), params1);

        scrollView.addView(parent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // click listener
        titleBar.setBackZoneClickListener(v -> onBookmarkClicked());
        titleBar.setDownloadZoneClickListener(v -> {

        });
        titleBar.setSmartReadClickListener(v -> onBackClicked());
        titleBar.setLiveReadClickListener(v -> onCloseClicked());
    }
}
