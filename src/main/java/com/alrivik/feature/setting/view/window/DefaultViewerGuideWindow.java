/*
 * Builds a full-screen guide window that explains, in two illustrated steps, how to make the app
 * the default opener, and lets the user start that flow from a bottom button. The constructor
 * assembles the whole view tree in code: a scrolling banner with a back icon, a rounded sheet
 * overlapping the banner that holds the title and step views, and a button pinned to the bottom of
 * the root outside the scroll. Clicking the button records stats and registers an activity
 * lifecycle callback. When the host activity comes back to the top, the callback disables the
 * button and flushes pending reports, passing a runnable that re-enables it. A window state change
 * or the activity's destruction clears the waiting flag and unregisters the callback.
 */
package com.alrivik.feature.setting.view.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.feature.defaultopen.DefaultOpenHelper;
import com.alrivik.feature.defaultopen.DefaultOpenStatHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.TextView;
import density.DensityUtil;
import lifecycle.ActivityLifecycleMonitor;
import app.keyboard.SystemBarUtil;

public class DefaultViewerGuideWindow extends AbsWindow implements View.OnClickListener {

    private static final int PRIMARY_COLOR = Color.rgb(0x0D, 0x53, 0xFF);
    private static final int TITLE_COLOR = Color.rgb(0x04, 0x15, 0x43);
    private static final int TEXT_COLOR = Color.rgb(0x22, 0x22, 0x22);
    private static final int HINT_COLOR = Color.rgb(0x8B, 0x94, 0xAB);

    /**
     * Handed to flushPendingReports to undo the disabling done in the top-activity callback; the
     * null check covers a call made before the button exists.
     */
    private final Runnable mEnableButtonRunnable = () -> {
        if (this.mActionButton != null) {
            this.mActionButton.setEnabled(true);
        }
    };
    private final ActivityLifecycleMonitor.Callback mActivityCallback = new ActivityLifecycleMonitor.Callback() {
        @Override
        public void onTopActivityChanged(Activity activity) {
            // Acts once per click: the flag is cleared and the callback removed first, so later
            // top-activity changes are ignored. Only this window's own activity matches.
            if (mAwaitingDefaultOpen && activity != null && activity == getActivity()) {
                mAwaitingDefaultOpen = false;
                ActivityLifecycleMonitor.getInstance().removeCallback(this);
                if (mActionButton != null) {
                    // Kept disabled while reports flush so a second click cannot start a new round
                    // before the first is reported.
                    mActionButton.setEnabled(false);
                }
                DefaultOpenStatHelper.flushPendingReports(mEnableButtonRunnable);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears the state cached on click, because no return to this activity will follow to
            // flush it.
            if (activity == getActivity()) {
                mAwaitingDefaultOpen = false;
                ActivityLifecycleMonitor.getInstance().removeCallback(this);
                DefaultOpenStatHelper.clearCachedState();
            }
        }

        @Override
        public void onForegroundStateChanged(boolean isForeground) {
        }
    };
    private TextView mActionButton;
    /**
     * True from a click that passes canShowOn until the host returns to the top, the host is
     * destroyed, or the window reaches state 13 or 18.
     */
    private boolean mAwaitingDefaultOpen;

    public DefaultViewerGuideWindow(Context context, WindowCallBacks callBacks) {
        super(context);
        setWindowCallBacks(callBacks);
        setWindowNickName("DefaultViewerGuideWindow");
        setStatusBarShow(false);
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.WHITE);
        addLayer(root);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setFillViewport(false);
        scrollView.setClipToPadding(false);
        root.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout content = new FrameLayout(getContext());
        scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView banner = new ImageView(getContext());
        banner.setImageResource(R.drawable.default_viewer_guide_banner);
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The banner is 0x130 = 304 dp tall and the sheet's top margin is 0xBE = 190 dp, so the
        // sheet overlaps the banner's lower 114 dp.
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(0x130)));
        ImageView back = new ImageView(getContext());
        back.setImageResource(R.drawable.default_viewer_guide_back);
        back.setPadding(DensityUtil.dpToPx(0xC), DensityUtil.dpToPx(0xC), DensityUtil.dpToPx(0xC), DensityUtil.dpToPx(0xC));
        back.setOnClickListener(this);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(0x30), DensityUtil.dpToPx(0x30));
        backParams.leftMargin = DensityUtil.dpToPx(4);
        // The status bar is hidden and made transparent, so the icon is pushed down by the status
        // bar height plus 4 dp to clear it.
        backParams.topMargin = SystemBarUtil.getStatusBarHeight() + DensityUtil.dpToPx(4);
        content.addView(back, backParams);
        LinearLayout sheet = new LinearLayout(getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        // The 0x64 = 100 dp bottom padding exceeds the pinned button's 50 dp height plus 44 dp
        // margin (94 dp), so the last step image can scroll fully above the button.
        sheet.setPadding(DensityUtil.dpToPx(0x18), DensityUtil.dpToPx(0x14), DensityUtil.dpToPx(0x18), DensityUtil.dpToPx(0x64));
        sheet.setBackground(ResourceUtil.createRoundedDrawable(DensityUtil.dpToPx(0x1E), DensityUtil.dpToPx(0x1E), 0, 0, Color.WHITE));
        FrameLayout.LayoutParams sheetParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetParams.topMargin = DensityUtil.dpToPx(0xBE);
        content.addView(sheet, sheetParams);
        TextView title = createTextView(ResourceUtil.getString(R.string.default_viewer_guide_content_title), TITLE_COLOR, 18, createTypeface(600, true));
        sheet.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int stepOneImageRes = getStepOneImageResId();
        int stepTwoImageRes = getStepTwoImageResId();
        // Each step string is styled only where its prefix and bracketed phrase actually occur; a
        // translation lacking them is shown unstyled.
        addStepView(sheet, buildStepText(ResourceUtil.getString(R.string.default_viewer_guide_step_one), "Step1.", "「 默认应用 」"), stepOneImageRes, DensityUtil.dpToPx(24));
        addStepView(sheet, buildStepText(ResourceUtil.getString(R.string.default_viewer_guide_step_two), "Step2.", "「 对应预览容器 」"), stepTwoImageRes, DensityUtil.dpToPx(24));
        mActionButton = createTextView(ResourceUtil.getString(R.string.default_viewer_guide_button), Color.WHITE, 16, createTypeface(500, true));
        mActionButton.setGravity(Gravity.CENTER);
        mActionButton.setBackground(ResourceUtil.createRoundedDrawable(DensityUtil.dpToPx(12), PRIMARY_COLOR));
        // Stats are reported and the before-state cached ahead of the canShowOn check. The
        // callback is registered before that check runs, and removing it before adding it avoids a
        // duplicate registration when the button is clicked again while still waiting.
        mActionButton.setOnClickListener(v -> {
            DefaultOpenStatHelper.reportDefaultClick();
            DefaultOpenStatHelper.cacheBeforeState();
            Activity activity = getActivity();
            mAwaitingDefaultOpen = true;
            ActivityLifecycleMonitor.getInstance().removeCallback(mActivityCallback);
            ActivityLifecycleMonitor.getInstance().addCallback(mActivityCallback);
            // When canShowOn fails, every step taken above is undone (flag, callback, cached
            // state) and a toast is shown instead.
            if (!DefaultOpenHelper.canShowOn(activity)) {
                mAwaitingDefaultOpen = false;
                ActivityLifecycleMonitor.getInstance().removeCallback(mActivityCallback);
                DefaultOpenStatHelper.clearCachedState();
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.default_viewer_setting_toast), Toast.LENGTH_SHORT);
            }
        });
        // 0x32 = 50 dp tall with 30 dp side margins, sitting 44 dp from the bottom. It is added to
        // the root rather than the scroll content, so it stays fixed while the sheet scrolls
        // beneath it.
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(0x32));
        buttonParams.leftMargin = DensityUtil.dpToPx(0x1E);
        buttonParams.rightMargin = DensityUtil.dpToPx(0x1E);
        buttonParams.gravity = Gravity.BOTTOM;
        buttonParams.bottomMargin = DensityUtil.dpToPx(0x2C);
        root.addView(mActionButton, buttonParams);
        // Transparent background with dark status bar icons; onThemeChanged reapplies the same
        // settings.
        mStatusBarParam.setBackgroundColor(Color.TRANSPARENT);
        mStatusBarParam.setDarkFont(true);
        changeStatusBarTheme(mStatusBarParam);
    }

    /**
     * Returns null when the window's context is not an Activity; the top-activity check then never
     * matches.
     */
    private Activity getActivity() {
        Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Both step images switch to the alternate drawable set together whenever isEnabledByConfig is
     * true.
     */
    private int getStepOneImageResId() {
        return DefaultOpenHelper.isEnabledByConfig() ? R.drawable.default_viewer_guide_step1_miui : R.drawable.default_viewer_guide_step1;
    }

    private int getStepTwoImageResId() {
        return DefaultOpenHelper.isEnabledByConfig() ? R.drawable.default_viewer_guide_step2_miui : R.drawable.default_viewer_guide_step2;
    }

    /**
     * Adds a text line at the given top margin, then a 295 by 152 dp image centered 20 dp below
     * it; FIT_XY stretches the drawable to exactly those bounds.
     */
    private void addStepView(LinearLayout container, CharSequence step, int imageRes, int topMargin) {
        TextView stepText = createTextView(step, HINT_COLOR, 13, createTypeface(600, true));
        stepText.setLineSpacing(0, 1.4f);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = topMargin;
        container.addView(stepText, textParams);
        ImageView image = new ImageView(getContext());
        image.setImageResource(imageRes);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(295), DensityUtil.dpToPx(152));
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageParams.topMargin = DensityUtil.dpToPx(20);
        container.addView(image, imageParams);
    }

    /**
     * indexOf finds only the first occurrence of the prefix and of each highlight. For example,
     * for a text starting "Step1. …", the prefix span covers indexes 0 to 6 and gets TEXT_COLOR
     * plus bold, while each highlight found gets PRIMARY_COLOR.
     */
    private CharSequence buildStepText(String text, String prefix, String... highlights) {
        SpannableString spannableString = new SpannableString(text);
        int prefixIndex = text.indexOf(prefix);
        if (prefixIndex >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(TEXT_COLOR), prefixIndex, prefixIndex + prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), prefixIndex, prefixIndex + prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (String highlight : highlights) {
            int highlightIndex = text.indexOf(highlight);
            if (highlightIndex >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(PRIMARY_COLOR), highlightIndex, highlightIndex + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private TextView createTextView(CharSequence text, int color, int textSizeSp, Typeface typeface) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(textSizeSp);
        textView.setTypeface(typeface);
        return textView;
    }

    /**
     * On API 28 and later the numeric weight (500 or 600 here) is used directly. Earlier versions
     * ignore the weight and choose a family by the flag; every caller passes true, so older
     * devices always get sans-serif-medium.
     */
    private Typeface createTypeface(int weight, boolean medium) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Typeface.create(Typeface.DEFAULT, weight, false);
        }
        return medium ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.create("sans-serif", Typeface.NORMAL);
    }

    @Override
    public void onClick(View v) {
        if (getUICallbacks() != null) {
            getUICallbacks().onWindowExitEvent(true);
        }
    }

    @Override
    public void onThemeChanged() {
        // Reapplies the constructor's transparent background and dark font after the base theme
        // handling runs.
        super.onThemeChanged();
        mStatusBarParam.setBackgroundColor(Color.TRANSPARENT);
        mStatusBarParam.setDarkFont(true);
        changeStatusBarTheme(mStatusBarParam);
    }

    @Override
    protected void onWindowStateChange(byte viewState) {
        super.onWindowStateChange(viewState);
        // For states 13 and 18 the window stops waiting for a return, unregisters the callback,
        // and re-enables the button in case a flush had left it disabled.
        if (viewState == 13 || viewState == 18) {
            mAwaitingDefaultOpen = false;
            ActivityLifecycleMonitor.getInstance().removeCallback(mActivityCallback);
            if (mActionButton != null) {
                mActionButton.setEnabled(true);
            }
        }
    }
}
