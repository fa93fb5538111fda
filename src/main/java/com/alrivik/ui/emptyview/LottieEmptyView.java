/*
 * Shows a Lottie animation above a line of text, with an optional row of reload and search buttons
 * that is built only when first asked for. setLottieAnimation stores the day and night assets, and
 * applyAnimation loads the set that matches the current mode. mLoadedJson remembers which set is
 * loaded, so a theme change reloads the animation only when the set really differs. onThemeChanged
 * re-applies text color, button colors, background and animation, and the several setter and theme
 * aliases all lead to these same two methods.
 */
package com.alrivik.ui.emptyview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

/**
 * The empty, loading or error state of a page: a looping Lottie animation with a line of text
 * under it. The animation has a day and a night variant (each a JSON file and an image folder in
 * the assets); the one matching the theme is shown and swapped on every theme change.
 */
public class LottieEmptyView extends LinearLayout implements ThemeChangeListener {

    private final LottieAnimationViewEx mLottieView;
    private final TextView mTextView;
    private String mDayJson;
    private String mDayImages;
    private String mNightJson;
    private String mNightImages;
    /**
     * Key of the loaded animation, as "json|images"; null forces the next applyAnimation to load.
     */
    private String mLoadedJson;
    private String mBgColorName;
    private LinearLayout mButtonBar;
    private TextView mReloadButton;
    private TextView mSearchButton;

    public LottieEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mLottieView = new LottieAnimationViewEx(context);
        mLottieView.setRepeatCount(ValueAnimator.INFINITE);
        // A starting size only; setLottieAnimation replaces it with the size it is given.
        addView(mLottieView, new LayoutParams(ResourceUtil.dpToPx(120f), ResourceUtil.dpToPx(120f)));
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14f));
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.topMargin = ResourceUtil.dpToPx(8f);
        addView(mTextView, textLp);
        mTextView.setVisibility(GONE);
        // The animation is not set yet here, so this only applies the colors and the background.
        onThemeChanged();
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
        mTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Shows the row of the reload and search buttons under the text; it stays hidden until then.
     */
    public void showCheckNetworkButton() {
        ensureButtonBar();
        mButtonBar.setVisibility(VISIBLE);
    }

    public void setOnReloadClickListener(OnClickListener listener) {
        ensureButtonBar();
        mReloadButton.setOnClickListener(listener);
    }

    public void setOnSearchClickListener(OnClickListener listener) {
        ensureButtonBar();
        mSearchButton.setOnClickListener(listener);
    }

    /**
     * Any of the three button methods may run first; the row is created once and appended after
     * the text view, so it sits at the bottom of the column.
     */
    private void ensureButtonBar() {
        if (mButtonBar != null) {
            return;
        }
        mButtonBar = new LinearLayout(getContext());
        mButtonBar.setOrientation(HORIZONTAL);
        mButtonBar.setGravity(Gravity.CENTER);
        mReloadButton = createButton(ResourceUtil.getString(R.string.empty_view_reload));
        mSearchButton = createButton(ResourceUtil.getString(R.string.empty_view_search));
        mButtonBar.addView(mReloadButton);
        LayoutParams searchLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        searchLp.leftMargin = ResourceUtil.dpToPx(16f);
        mButtonBar.addView(mSearchButton, searchLp);
        LayoutParams barLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        barLp.topMargin = ResourceUtil.dpToPx(16f);
        addView(mButtonBar, barLp);
        // Wiring a listener does not make the row visible; only showCheckNetworkButton does.
        mButtonBar.setVisibility(GONE);
        applyButtonTheme();
    }

    private TextView createButton(CharSequence text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14f));
        int padH = ResourceUtil.dpToPx(16f);
        int padV = ResourceUtil.dpToPx(8f);
        button.setPadding(padH, padV, padH, padV);
        return button;
    }

    private void applyButtonTheme() {
        // onThemeChanged runs before the row exists in most views, so there is nothing to color
        // then.
        if (mButtonBar == null) {
            return;
        }
        mReloadButton.setTextColor(ResourceUtil.getColor("Text_Black"));
        mSearchButton.setTextColor(ResourceUtil.getColor("Text_Black"));
    }

    public TextView getTextView() {
        return mTextView;
    }

    public LottieAnimationViewEx getLottieView() {
        return mLottieView;
    }

    /**
     * Sets the animation: day and night JSON files with their image folders (a null night value
     * takes the day one) and the animation's size in pixels. The animation starts at once.
     */
    public void setLottieAnimation(String dayJson, String dayImages, String nightJson, String nightImages,
                                   int width, int height) {
        mDayJson = dayJson;
        mDayImages = dayImages;
        // A null night value falls back to the day one; for example ("a.json", "a_img", null,
        // null) gives the same key in both modes, so switching theme never reloads it.
        mNightJson = nightJson != null ? nightJson : dayJson;
        mNightImages = nightImages != null ? nightImages : dayImages;
        // The cast holds because the constructor added the animation view with this class's
        // LinearLayout params.
        LayoutParams lp = (LayoutParams) mLottieView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mLottieView.setLayoutParams(lp);
        // Clearing the key makes applyAnimation load the new assets even if the key matches the
        // one loaded before.
        mLoadedJson = null;
        applyAnimation();
        // Playback depends on the day JSON only, through isAnimationSet.
        playAnimation();
    }

    /**
     * This and the four methods after it only pass their arguments to setLottieAnimation.
     */
    public void setAnimationAssets(String dayJson, String dayImages, String nightJson, String nightImages,
                                   int width, int height) {
        setLottieAnimation(dayJson, dayImages, nightJson, nightImages, width, height);
    }

    public void setLottieRes(String dayJson, String dayImages, String nightJson, String nightImages,
                             int width, int height) {
        setLottieAnimation(dayJson, dayImages, nightJson, nightImages, width, height);
    }

    public void setLottie(String dayJson, String dayImages, String nightJson, String nightImages,
                          int width, int height) {
        setLottieAnimation(dayJson, dayImages, nightJson, nightImages, width, height);
    }

    public void setAnimations(String dayJson, String dayImages, String nightJson, String nightImages,
                              int width, int height) {
        setLottieAnimation(dayJson, dayImages, nightJson, nightImages, width, height);
    }

    public void initLottie(String dayJson, String dayImages, String nightJson, String nightImages,
                           int width, int height) {
        setLottieAnimation(dayJson, dayImages, nightJson, nightImages, width, height);
    }

    /** Whether an animation was set. */
    public boolean isAnimationSet() {
        // The answer rests on the day JSON alone; a night JSON given without a day one does not
        // count.
        return mDayJson != null;
    }

    public boolean hasAnimation() {
        return isAnimationSet();
    }

    public void playAnimation() {
        if (isAnimationSet()) {
            mLottieView.playAnimation();
        }
    }

    public void stopAnimation() {
        // Cancels playback; playAnimation starts it again, and only once an animation is set.
        mLottieView.cancelAnimation();
    }

    /** Background color by theme key; "transparent" or "0" for none. */
    public void setBgColorName(String colorName) {
        mBgColorName = colorName;
        applyBackground();
    }

    public void updateTheme() {
        onThemeChanged();
    }

    public void refreshTheme() {
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        mTextView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        applyButtonTheme();
        applyBackground();
        if (isAnimationSet()) {
            boolean playing = mLottieView.isAnimating();
            applyAnimation();
            if (playing) {
                mLottieView.playAnimation();
            }
        }
    }

    private void applyBackground() {
        // A null name, "transparent" or "0" means no background; any other name is looked up as a
        // theme color key.
        if (mBgColorName == null || "transparent".equals(mBgColorName) || "0".equals(mBgColorName)) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(ResourceUtil.getColor(mBgColorName));
        }
    }

    private void applyAnimation() {
        boolean night = ResourceUtil.isNightMode();
        String json = night ? mNightJson : mDayJson;
        String images = night ? mNightImages : mDayImages;
        // A null folder becomes the text "null" in the key, for example "a.json|null", which still
        // compares equal on the next call, so nothing is reloaded.
        String key = json + "|" + images;
        if (json == null || key.equals(mLoadedJson)) {
            return;
        }
        // With no image folder the view keeps whatever folder it was given before.
        if (images != null) {
            mLottieView.setImageAssetsFolder(images);
        }
        mLottieView.setAnimation(json);
        mLoadedJson = key;
    }
}
