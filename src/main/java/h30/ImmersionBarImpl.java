/*
 * Drives an activity's system bars through window flags, system UI visibility flags, bar colors
 * and the heights of two tint views found by tag inside a content view. The setters store state
 * (fullScreen from setFullScreen, the nav bar and overlay flags from attachContentView, colors and
 * darkFont from setBarColors) and then call applySystemUi, which rebuilds the visibility flags
 * from all of it. useWindowColors decides whether colors go to the window itself or to the tagged
 * tint views. A KeyboardPatch made in the constructor holds the bar paddings, and this class
 * registers itself as its SystemBarCallback, whose methods resize the tint views.
 */
package h30;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norveza.android.reader.settings.ReadSettingsBean;

import i30.KeyboardPatch;
import i30.KeyboardPatchImpl;
import i30.SystemBarCallback;

/**
 * 沉浸式核心实现类
 */
public class ImmersionBarImpl implements SystemBarCallback {
    private final Activity activity;
    /**
     * Created and given this object as callback in the constructor; applySystemUi attaches it to
     * contentView once per layoutAttached cycle.
     */
    private final KeyboardPatch keyboardPatch;
    private View contentView;
    private SystemUiListener listener;
    private boolean fullScreen;
    private boolean transparentNavBar = true;
    private boolean darkFont;
    private boolean hasNavBar;
    /**
     * When false, the fullscreen path with a nav bar adds SYSTEM_UI_FLAG_FULLSCREEN.
     */
    private boolean navBarOverlay;
    /**
     * With a transparent nav bar, true only lays content out behind the nav bar, while false also
     * hides it.
     */
    private boolean statusBarOverlay;
    private int statusBarColor = Color.TRANSPARENT;
    private int navBarColor = Color.TRANSPARENT;
    /**
     * Guards keyboardPatch.attach; it is set even when contentView is null and cleared only by
     * setFullScreen.
     */
    private boolean layoutAttached;
    /**
     * Set by the first setBarColors; until then setFullScreen does not reapply colors.
     */
    private boolean tintApplied = false;
    /**
     * True writes colors to the window's bars; false paints the tagged tint views.
     */
    private boolean useWindowColors;
    /**
     * Sends applySystemUi and setFullScreen down their fullscreen paths even when fullScreen is
     * false.
     */
    private boolean forceEnabled;

    public static boolean debugEnabled;

    public ImmersionBarImpl(Activity activity, boolean useWindowColors, boolean forceEnabled) {
        this.activity = activity;

        this.useWindowColors = useWindowColors;
        this.forceEnabled = forceEnabled;

        // The field initializers have already run, so both bars get Color.TRANSPARENT here. The
        // translucent flags are cleared because the platform applies bar colors only when the
        // window draws its own bar backgrounds and is not translucent.
        if (useWindowColors) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            Window win = activity.getWindow();
            int statusColor = statusBarColor;
            int navColor = navBarColor;
            win.setStatusBarColor(statusColor);
            win.setNavigationBarColor(navColor);
        }

        keyboardPatch = new KeyboardPatchImpl();
        keyboardPatch.setCallback(this);
    }

    public boolean getTransparentNavBar() {
        return transparentNavBar;
    }

    /**
     * 是否有虚拟按钮需要填充
     */
    public boolean needsNavBarPadding() {
        // Within this class the result only decides whether applySystemUi zeroes the nav bar
        // padding; needsStatusBarPadding does the same for the status bar padding.
        return fullScreen && hasNavBar && !statusBarOverlay;
    }

    /**
     * 是否有刘海屏需要填充
     */
    public boolean needsStatusBarPadding() {
        return fullScreen && hasNavBar && !navBarOverlay;
    }

    /**
     * 是否全屏
     */
    public boolean isFullScreen() {
        // With a nav bar this reports false, because applySystemUi then keeps FLAG_FULLSCREEN off
        // the window.
        return fullScreen && !hasNavBar;
    }

    /**
     * 键盘是否弹起
     */
    public boolean isKeyboardShowing() {
        // Any positive height reported by keyboardPatch counts as shown.
        return keyboardPatch.getKeyboardHeight() > 0;
    }

    public void refreshSystemUi() {
        applySystemUi();
    }

    /**
     * The platform may drop the system UI flags while the activity is paused, so they are applied
     * again on resume.
     */
    public void onResume() {
        applySystemUi();
    }

    /**
     * 更新系统UI
     */
    private void applySystemUi() {
        Window window = activity.getWindow();
        // setSystemUiVisibility replaces every flag, so in this branch a light-status-bar flag set
        // earlier is dropped and darkFont is not read.
        if (!fullScreen && !forceEnabled) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            // Base flags for both fullscreen paths; each path ORs in more bits and writes the
            // whole value at once.
            int i = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (hasNavBar) {
                if (needsStatusBarPadding()) {
                    keyboardPatch.setStatusBarPadding(0);
                }
                if (needsNavBarPadding()) {
                    keyboardPatch.setNavBarPadding(0);
                }
                // If contentView is null at this point the flag is still set, so a content view
                // supplied later is attached only after setFullScreen clears it.
                if (!layoutAttached) {
                    layoutAttached = true;
                    View content = contentView;
                    if (content != null) {
                        keyboardPatch.attach(content);
                    }
                }

                WindowManager.LayoutParams attrs = window.getAttributes();
                // With a nav bar the window flag is cleared and hiding relies on visibility flags
                // alone, which IMMERSIVE_STICKY lets the user reveal for a moment.
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(attrs);

                if (!navBarOverlay) {
                    i |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                if (transparentNavBar) {
                    // Example: with transparentNavBar true and both overlays false, the value
                    // written is LAYOUT_STABLE, LAYOUT_FULLSCREEN, FULLSCREEN,
                    // LAYOUT_HIDE_NAVIGATION, HIDE_NAVIGATION and IMMERSIVE_STICKY.
                    i |= statusBarOverlay ? View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            : View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
                i |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                window.getDecorView().setSystemUiVisibility(i);
            } else {
                boolean userTransparent = transparentNavBar;
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                // addFlags above sets FLAG_FULLSCREEN in every case, and these attributes keep it
                // only when fullScreen is true; fullScreen is false here only when forceEnabled
                // led into this path.
                WindowManager.LayoutParams attrs = window.getAttributes();
                if (!fullScreen) {
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                } else {
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                }
                window.setAttributes(attrs);

                if (fullScreen) {
                    i |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                if (userTransparent) {
                    i |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
                i |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                window.getDecorView().setSystemUiVisibility(i);
            }

            // This step reads back the flags just written, so it must follow
            // setSystemUiVisibility. darkFont true clears the light status flag and, from API 26,
            // the light navigation flag, because the XOR runs only when the bit is set; false adds
            // both flags.
            if (darkFont) {
                View v = window.getDecorView();
                int vis = v.getSystemUiVisibility();
                if ((vis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                    v.setSystemUiVisibility(vis ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    View decor = window.getDecorView();
                    int vis2 = decor.getSystemUiVisibility();
                    if ((vis2 & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) == View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) {
                        decor.setSystemUiVisibility(vis2 ^ View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    }
                }

            } else {
                int vis = window.getDecorView().getSystemUiVisibility();
                window.getDecorView().setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    View decor = window.getDecorView();
                    int vis2 = decor.getSystemUiVisibility();
                    decor.setSystemUiVisibility(vis2 | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }

            }

        }

        // Any SystemUiListener is told through its interface.
        if (listener != null) {
            listener.onSystemUiChanged();
        }
    }

    /**
     * Does nothing before attachContentView or when the layout has no tagged view; it is needed
     * after setStatusBarHeight, which edits layout params without asking for a new layout.
     */
    public void requestStatusBarLayout() {
        View tintView = contentView != null ? contentView.findViewWithTag("tag_system_tint_status_bar_view") : null;
        if (tintView != null) {
            tintView.requestLayout();
        }
    }

    /**
     * Counterpart of requestStatusBarLayout for the nav bar tint view.
     */
    public void requestNavBarLayout() {
        View tintView = contentView != null ? contentView.findViewWithTag("tag_system_tint_nav_bar_view") : null;
        if (tintView != null) {
            tintView.requestLayout();
        }
    }

    /**
     * 设置全屏状态
     */
    public void setFullScreen(boolean fullScreen, boolean transparentNavBar) {
        // Stores the mode, sets the window's bar-background flags, reapplies stored colors once
        // setBarColors has run, resets paddings and the attach flag, and then rebuilds the
        // visibility flags.
        this.fullScreen = fullScreen;
        Activity activity = this.activity;
        if (fullScreen || forceEnabled) {
            Window win = activity.getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (tintApplied) {
                if (useWindowColors) {
                    win = activity.getWindow();
                    int statusColor = statusBarColor;
                    int navColor = navBarColor;
                    win.setStatusBarColor(statusColor);
                    win.setNavigationBarColor(navColor);

                } else {
                    int mColor = statusBarColor;
                    View mContent = contentView;
                    View v = mContent != null ? mContent.findViewWithTag("tag_system_tint_status_bar_view") : null;
                    if (v != null) {
                        v.setBackgroundColor(mColor);
                    }
                    int mColor2 = navBarColor;
                    mContent = contentView;
                    v = mContent != null ? mContent.findViewWithTag("tag_system_tint_nav_bar_view") : null;

                    if (v != null) {
                        v.setBackgroundColor(mColor2);
                    }
                }

                // The tint views are repainted whatever useWindowColors is, so with window colors
                // any tagged views carry the colors as well.
                int mColor = statusBarColor;
                View mContent = contentView;
                View v = mContent != null ? mContent.findViewWithTag("tag_system_tint_status_bar_view") : null;
                if (v != null) {
                    v.setBackgroundColor(mColor);
                }
                int mColor2 = navBarColor;
                mContent = contentView;
                v = mContent != null ? mContent.findViewWithTag("tag_system_tint_nav_bar_view") : null;

                if (v != null) {
                    v.setBackgroundColor(mColor2);
                }

            }
        } else {
            // With the bar-background flag cleared, the window's stored bar colors no longer show.
            Window win = activity.getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Stored before applySystemUi, which is the step that reads it.
        this.transparentNavBar = transparentNavBar;
        // Clearing the flag and zeroing paddings makes the next applySystemUi attach keyboardPatch
        // to contentView again.
        layoutAttached = false;
        keyboardPatch.setBarPaddings(0, 0);
        applySystemUi();
    }

    /**
     * 设置内容布局
     */
    public void attachContentView(View layout, boolean hasNavBar, boolean navBarOverlay,boolean statusBarOverlay) {
        // The fields are stored first so the tag lookups and applySystemUi below see them; the
        // stored colors are transparent until setBarColors runs.
        contentView = layout;
        this.hasNavBar = hasNavBar;
        this.navBarOverlay = navBarOverlay;
        this.statusBarOverlay = statusBarOverlay;
        if (contentView != null) {
            int mColor = statusBarColor;
            View mContent = contentView;
            View v = mContent != null ? mContent.findViewWithTag("tag_system_tint_status_bar_view") : null;
            if (v != null) {
                v.setBackgroundColor(mColor);
            }
            int mColor2 = navBarColor;
            mContent = contentView;
            v = mContent != null ? mContent.findViewWithTag("tag_system_tint_nav_bar_view") : null;

            if (v != null) {
                v.setBackgroundColor(mColor2);
            }

        }
        applySystemUi();
    }

    /**
     * Holds one listener; a new one replaces the old, and null stops notifications.
     */
    public void setListener(SystemUiListener listener) {
        this.listener = listener;
    }

    /**
     * 设置状态栏颜色
     */
    public void setBarColors(boolean darkFont, int statusBarColor, int navBarColor) {
        // Marks colors as set so that later setFullScreen calls reapply them, then paints them and
        // rebuilds the flags so darkFont takes effect.
        tintApplied = true;
        this.darkFont = darkFont;
        this.statusBarColor = statusBarColor;
        this.navBarColor = navBarColor;

        if (useWindowColors) {
            Window win = activity.getWindow();
            win.setStatusBarColor(statusBarColor);
            win.setNavigationBarColor(navBarColor);
        } else {
            int mColor = statusBarColor;
            View mContent = contentView;
            View v = mContent != null ? mContent.findViewWithTag("tag_system_tint_status_bar_view") : null;
            if (v != null) {
                v.setBackgroundColor(mColor);
            }
            int mColor2 = navBarColor;
            mContent = contentView;
            v = mContent != null ? mContent.findViewWithTag("tag_system_tint_nav_bar_view") : null;

            if (v != null) {
                v.setBackgroundColor(mColor2);
            }

        }

        // Tint views are painted here even when useWindowColors has already sent the colors to the
        // window.
        int mColor = this.statusBarColor;
        View mContent = contentView;
        View v = mContent != null ? mContent.findViewWithTag("tag_system_tint_status_bar_view") : null;
        if (v != null) {
            v.setBackgroundColor(mColor);
        }
        int mColor2 = this.navBarColor;
        mContent = contentView;
        v = mContent != null ? mContent.findViewWithTag("tag_system_tint_nav_bar_view") : null;

        if (v != null) {
            v.setBackgroundColor(mColor2);
        }

        // 应用状态
        applySystemUi();
    }

    @Override
    public void setNavBarHeight(int height) {
        // Only the height in the existing layout params changes; a missing view or missing params
        // is skipped, and the new size shows on the next layout pass, such as one started by
        // requestNavBarLayout.
        View navBar = contentView != null ? contentView.findViewWithTag("tag_system_tint_nav_bar_view") : null;

        if (navBar != null) {
            ViewGroup.LayoutParams lp = navBar.getLayoutParams();
            if (lp != null) {
                lp.height = height;
            }
        }
    }

    @Override
    public void setStatusBarHeight(int height) {
        // Same as setNavBarHeight but for the status bar tint view; requestStatusBarLayout starts
        // the layout.
        View statusBar = contentView != null ? contentView.findViewWithTag("tag_system_tint_status_bar_view") : null;

        if (statusBar != null) {
            ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
            if (lp != null) {
                lp.height = height;
            }
        }
    }
}
