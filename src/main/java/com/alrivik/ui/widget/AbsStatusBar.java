package com.alrivik.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * A full-screen page that owns a status bar strip at its top. The page describes the bar it wants
 * in {@link #mStatusBarParam}; the strip is sized to the system status bar and colored from the
 * parameters, and when the page shows, the activity's system bar is set to match.
 */
public abstract class AbsStatusBar extends FrameLayout {

    /** Style values of {@link StatusBarParam#style}. */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_IMMERSIVE_DARK = 1;
    public static final int STYLE_IMMERSIVE_LIGHT = 2;

    /** What the page wants its status bar to look like. */
    public static class StatusBarParam {
        public int style = STYLE_DEFAULT;

        /** Sets {@link #style} (one of the STYLE_ values). */
        public void setMode(int mode) {
            style = mode;
        }
        /** False when the page asks for the bar to be hidden. */
        public boolean visible = true;
        /** A colour string ("#RRGGBB") the page wants behind the strip, or null. */
        public String title;
        private int color = Color.TRANSPARENT;
        private boolean colorSet;
        private boolean lightStatusBar = true;
        private boolean lightSet;
        private boolean translucent;
        private boolean immersive;
        private boolean fullScreen;
        private boolean enabled = true;
        private boolean attached;
        private boolean colorLocked;
        private boolean locked;
        private boolean layoutStable;
        private boolean hideNavigation;
        private Context context;

        /** Sets up the bar for a page opening in the given context: light icons when it is in night mode. */
        public void init(Context context) {
            int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (mode == Configuration.UI_MODE_NIGHT_YES) {
                setLightStatusBar(false);
            }
        }

        public void setStatusBarColor(int color) {
            this.color = color;
            this.colorSet = true;
        }

        public void setColor(int color) {
            setStatusBarColor(color);
        }

        public void setBackgroundColor(int color) {
            setStatusBarColor(color);
        }

        public void setBgColor(int color) {
            setStatusBarColor(color);
        }

        public int getStatusBarColor() {
            return colorSet ? color : ResourceUtil.getColor("OnPage_Bg_White");
        }

        /** Dark icons on a light bar when true. */
        public void setLightStatusBar(boolean light) {
            this.lightStatusBar = light;
            this.lightSet = true;
        }

        public void setDarkIcon(boolean dark) {
            setLightStatusBar(dark);
        }

        public void setDarkFont(boolean dark) {
            setLightStatusBar(dark);
        }

        /** Light icons on a dark bar when true. */
        public void setDarkMode(boolean dark) {
            setLightStatusBar(!dark);
        }

        public boolean isLightStatusBar() {
            return lightSet ? lightStatusBar : !ResourceUtil.isNightMode();
        }

        /** Light style: light icons on a dark bar (the opposite of a light status bar). */
        public void setLightStyle(boolean lightStyle) {
            setLightStatusBar(!lightStyle);
        }

        public boolean isLightStyle() {
            return !isLightStatusBar();
        }

        /** The page draws under a transparent bar. */
        public void setTranslucent(boolean translucent) {
            this.translucent = translucent;
        }

        public void setTransparent(boolean transparent) {
            this.translucent = transparent;
        }

        public boolean isTranslucent() {
            return translucent;
        }

        /** The page's content starts at the top of the screen; no strip is reserved. */
        public void setImmersive(boolean immersive) {
            this.immersive = immersive;
        }

        public boolean isImmersive() {
            return immersive || style == STYLE_IMMERSIVE_DARK || style == STYLE_IMMERSIVE_LIGHT;
        }

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        public boolean isFullScreen() {
            return fullScreen;
        }

        /** Night mode: light icons on a dark bar. */
        public void setNightMode(boolean night) {
            setDarkMode(night);
        }

        /** The page keeps its layout when the bars show or hide. */
        public void setLayoutStable(boolean layoutStable) {
            this.layoutStable = layoutStable;
        }

        public boolean isLayoutStable() {
            return layoutStable;
        }

        /** The navigation bar is hidden along with the status bar. */
        public void setHideNavigation(boolean hideNavigation) {
            this.hideNavigation = hideNavigation;
        }

        public boolean isHideNavigation() {
            return hideNavigation;
        }

        /** Binds the wish to the page's context; the page applies it on its next status bar set-up. */
        public void apply(Context context) {
            setContext(context);
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setAttached(boolean attached) {
            this.attached = attached;
        }

        public boolean isAttached() {
            return attached;
        }

        /** The Activity the bar belongs to, for pages whose context only wraps it. */
        public void setContext(Context context) {
            this.context = context;
        }

        public void setActivity(Context activity) {
            setContext(activity);
        }

        public Context getContext() {
            return context;
        }

        /** Takes over every value of another wish. */
        void copyFrom(StatusBarParam other) {
            style = other.style;
            visible = other.visible;
            title = other.title;
            color = other.color;
            colorSet = other.colorSet;
            lightStatusBar = other.lightStatusBar;
            lightSet = other.lightSet;
            translucent = other.translucent;
            immersive = other.immersive;
            fullScreen = other.fullScreen;
            enabled = other.enabled;
            attached = other.attached;
            colorLocked = other.colorLocked;
            locked = other.locked;
            layoutStable = other.layoutStable;
            hideNavigation = other.hideNavigation;
            if (other.context != null) {
                context = other.context;
            }
        }

        /** The page keeps its own bar colour; skin changes don't repaint it. */
        public void setColorLocked(boolean colorLocked) {
            this.colorLocked = colorLocked;
        }

        public boolean isColorLocked() {
            return colorLocked;
        }

        /** The bar's settings are fixed by the page and not changed from outside. */
        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public boolean isLocked() {
            return locked;
        }
    }

    protected final StatusBarParam mStatusBarParam = new StatusBarParam();
    protected View mStatusBarView;
    private boolean mStatusBarShow = true;

    public AbsStatusBar(Context context) {
        super(context);
    }

    /** Adds the status bar strip; call once from the constructor. */
    protected void setupStatusBar() {
        if (mStatusBarView != null) {
            return;
        }
        mStatusBarView = new View(getContext());
        addView(mStatusBarView, new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.statusBarHeight));
        applyStatusBarColor();
    }

    /** Sets up the strip if needed and applies the page's current wish to it and the system bar. */
    protected void initStatusBar() {
        setupStatusBar();
        changeStatusBarTheme(null);
    }

    public StatusBarParam getStatusBarParam() {
        return mStatusBarParam;
    }

    public void setStatusBarShow(boolean show) {
        if (mStatusBarShow != show) {
            mStatusBarShow = show;
            requestLayout();
        }
    }

    /** Sets the page's status bar style (one of the STYLE_ values); a non-default style is immersive. */
    public void setWindowStatusBarMode(int mode) {
        if (mStatusBarParam.style != mode) {
            mStatusBarParam.style = mode;
            requestLayout();
        }
    }

    /** Whether the strip takes space at the top of the page. */
    public boolean isStatusBarVisible() {
        return mStatusBarShow && mStatusBarView != null && mStatusBarParam.isEnabled()
                && !mStatusBarParam.isImmersive() && !mStatusBarParam.isFullScreen();
    }

    /** Whether a window state is one in which the page is on screen. */
    protected boolean isWindowShow(byte windowState) {
        return false;
    }

    /** Whether the page may change the system bar now (it is attached and enabled). */
    protected boolean isCanChangeState() {
        return mStatusBarParam.isEnabled() && mStatusBarParam.isAttached();
    }

    /**
     * Applies a status bar wish to the page: null re-applies the page's own settings; otherwise the
     * wish's values become the page's. The system bar follows when the page may change it.
     */
    public void changeStatusBarTheme(StatusBarParam param) {
        if (param != null && param != mStatusBarParam) {
            mStatusBarParam.copyFrom(param);
        }
        requestLayout();
        if (isCanChangeState()) {
            onStatusBarShow();
        } else {
            applyStatusBarColor();
        }
    }

    /** The page came on screen: the system bar takes the page's look. */
    protected void onStatusBarShow() {
        applyStatusBarColor();
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        boolean transparent = mStatusBarParam.isTranslucent() || mStatusBarParam.isImmersive();
        window.setStatusBarColor(transparent ? Color.TRANSPARENT : mStatusBarParam.getStatusBarColor());
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mStatusBarParam.isLightStatusBar()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (mStatusBarParam.isFullScreen()) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        decor.setSystemUiVisibility(flags);
    }

    protected void measureStatusBarView(int widthMeasureSpec) {
        if (mStatusBarView == null) {
            return;
        }
        int height = isStatusBarVisible() ? ResourceUtil.statusBarHeight : 0;
        mStatusBarView.setVisibility(isStatusBarVisible() ? View.VISIBLE : View.GONE);
        mStatusBarView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    protected void layoutStatusBarView() {
        if (mStatusBarView == null) {
            return;
        }
        mStatusBarView.layout(0, 0, mStatusBarView.getMeasuredWidth(), mStatusBarView.getMeasuredHeight());
    }

    private void applyStatusBarColor() {
        if (mStatusBarView != null) {
            mStatusBarView.setBackgroundColor(mStatusBarParam.isTranslucent()
                    ? Color.TRANSPARENT : mStatusBarParam.getStatusBarColor());
        }
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
