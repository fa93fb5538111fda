package com.alrivik.feature.webwindow.addressbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.webprogressbar.ProgressBar;

import util.DimenUtil;

/**
 * The address bar of a web or search window: a toolbar of the chosen type with the URL, a load
 * progress line at the bottom and a security icon. While the page scrolls the bar can shrink;
 * {@link #setShrinkProgress(float)} gives how far (0 full, 1 shrunk).
 */
public class AddressBar extends FrameLayout {

    /** The bar look: the old one or the new one. */
    public enum AddressBarType {
        OLD,
        NEW
    }

    /** Nothing special is shown in the security icon. */
    public static final int SECURITY_NONE = 0;
    /** The page is being scanned. */
    public static final int SECURITY_SCANNING = 1;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;

    private static final int PROGRESS_HEIGHT_DP = 2;
    private static final int ICON_SIZE_DP = 16;

    private AddressToolbar toolbar;
    private int toolbarType;
    private AddressBarType barType;
    private int searchSource;
    private final ProgressBar progressBar;
    private final ImageView securityIcon;
    private AddressBarPresenter presenter;
    private AddressBarListener listener;
    private String url;
    private String feedAddressTxt;
    private int mode = MODE_NORMAL;
    private int position;
    private int parentHeight;
    private float shrinkProgress;
    private boolean interactive = true;
    private int securityState = SECURITY_NONE;
    private Integer foregroundColor;

    public AddressBar(Context context, int toolbarType, AddressBarType barType, int searchSource) {
        super(context);
        this.toolbarType = toolbarType;
        this.barType = barType != null ? barType : AddressBarType.OLD;
        this.searchSource = searchSource;

        progressBar = new ProgressBar(context);
        progressBar.setColor(ResourceUtil.getColor("default_purpleblue"));
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(PROGRESS_HEIGHT_DP), Gravity.BOTTOM));

        int iconSize = DimenUtil.dpToPx(ICON_SIZE_DP);
        securityIcon = new ImageView(context);
        securityIcon.setVisibility(View.GONE);
        LayoutParams iconLp = new LayoutParams(iconSize, iconSize, Gravity.CENTER_VERTICAL | Gravity.END);
        addView(securityIcon, iconLp);

        installToolbar(AddressToolbar.create(context, toolbarType));
        onThemeChanged();
    }

    private void installToolbar(AddressToolbar newToolbar) {
        if (toolbar != null) {
            removeView(toolbar);
        }
        toolbar = newToolbar;
        toolbar.setListener(listener);
        toolbar.setUrl(url);
        toolbar.setDisplayText(feedAddressTxt);
        if (foregroundColor != null) {
            toolbar.setForegroundColor(foregroundColor);
        }
        addView(toolbar, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---- presenter and listener ----

    public AddressBarPresenter getPresenter() {
        return presenter;
    }

    void setPresenter(AddressBarPresenter presenter) {
        this.presenter = presenter;
    }

    public void setListener(AddressBarListener listener) {
        this.listener = listener;
        if (toolbar != null) {
            toolbar.setListener(listener);
        }
    }

    public AddressBarListener getListener() {
        return listener;
    }

    // ---- toolbar ----

    public AddressToolbar getAddressToolbar() {
        return toolbar;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public AddressBarType getBarType() {
        return barType;
    }

    /** Switches to another toolbar type or bar look; nothing changes when both are the same. */
    public void updateToolBar(int toolbarType, AddressBarType barType) {
        AddressBarType newBarType = barType != null ? barType : this.barType;
        if (toolbarType == this.toolbarType && newBarType == this.barType) {
            return;
        }
        this.toolbarType = toolbarType;
        this.barType = newBarType;
        installToolbar(AddressToolbar.create(getContext(), toolbarType));
    }

    public void setSearchSource(int searchSource) {
        this.searchSource = searchSource;
    }

    public int getSearchSource() {
        return searchSource;
    }

    // ---- text ----

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        toolbar.setUrl(url);
    }

    /** Called when the page URL changes from the old to the new one. */
    public void onUrlChanged(String oldUrl, String newUrl) {
        if (newUrl != null && !newUrl.equals(oldUrl)) {
            resetSecurityIcon();
        }
        setUrl(newUrl);
    }

    /** Text shown in place of the URL (e.g. for feed pages); null shows the URL. */
    public void setFeedAddressTxt(String text) {
        this.feedAddressTxt = text;
        toolbar.setDisplayText(text);
    }

    public String getFeedAddressTxt() {
        return feedAddressTxt;
    }

    // ---- progress ----

    public float getProgress() {
        return progressBar.getProgress();
    }

    public void setProgress(float progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress > 0f && progress < 1f ? View.VISIBLE : View.INVISIBLE);
    }

    public void setProgress(int progress) {
        setProgress(progress / 100f);
    }

    public void setProgressListener(ProgressBar.ProgressListener listener) {
        progressBar.setProgressListener(listener);
    }

    // ---- security ----

    public void showScanningIcon() {
        securityState = SECURITY_SCANNING;
        securityIcon.setImageDrawable(ResourceUtil.getDrawable("url_security_scanning.svg"));
        securityIcon.setVisibility(View.VISIBLE);
    }

    public void resetSecurityIcon() {
        securityState = SECURITY_NONE;
        securityIcon.setImageDrawable(null);
        securityIcon.setVisibility(View.GONE);
    }

    public int getSecurityState() {
        return securityState;
    }

    // ---- look and layout ----

    public void setForegroundColor(int color) {
        foregroundColor = color;
        toolbar.setForegroundColor(color);
    }

    public void onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        progressBar.setColor(ResourceUtil.getColor("default_purpleblue"));
        toolbar.onThemeChanged();
        if (foregroundColor != null) {
            toolbar.setForegroundColor(foregroundColor);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        toolbar.setVisibility(View.VISIBLE);
        refreshLayout();
    }

    public int getMode() {
        return mode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    public int getParentHeight() {
        return parentHeight;
    }

    /** Whether the bar takes touches; a bar that is scrolled away does not. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        toolbar.setEnabled(interactive);
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * The page scrolled: offset is how far the bar is pushed up, total the most it can be. The
     * shrink progress follows.
     */
    public void onOffsetChanged(int offset, int total) {
        setShrinkProgress(total <= 0 ? 0f : Math.min(1f, Math.max(0f, Math.abs(offset) / (float) total)));
    }

    /** 0 shows the full bar, 1 the shrunk bar: the toolbar fades and scales down with it. */
    public void setShrinkProgress(float progress) {
        shrinkProgress = Math.min(1f, Math.max(0f, progress));
        float scale = 1f - 0.2f * shrinkProgress;
        toolbar.setScaleX(scale);
        toolbar.setScaleY(scale);
        toolbar.setAlpha(1f - 0.5f * shrinkProgress);
    }

    public float getShrinkProgress() {
        return shrinkProgress;
    }

    public boolean isExpanded() {
        return shrinkProgress == 0f;
    }

    /** Shows the full bar again. */
    public void expand() {
        setShrinkProgress(0f);
    }

    /** Same as {@link #expand()}. */
    public void expandBar() {
        expand();
    }

    public void refresh() {
        toolbar.setUrl(url);
        toolbar.setDisplayText(feedAddressTxt);
        invalidate();
    }

    public void refreshLayout() {
        requestLayout();
        invalidate();
    }

    /** Back to the idle bar: full size, no progress, no security state. */
    public void reset() {
        expand();
        setProgress(0f);
        resetSecurityIcon();
        mode = MODE_NORMAL;
        setInteractive(true);
    }
}
