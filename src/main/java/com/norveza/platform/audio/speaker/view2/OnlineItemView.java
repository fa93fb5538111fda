/*
 * Builds one selectable speaker cell in code: a cover image inset by a margin, a small round dot
 * pinned top-right and a check image pinned bottom-right, all created once by initViews from the
 * constructors. setItemSelected is called for each bind. It swaps the selection frame and check
 * background, resets the cover to the default image and starts an asynchronous cover load that
 * lands only if the cell has not been rebound meanwhile. It also decides whether the dot shows.
 * PlatformChecker and night mode pick sizes, radii and colors in both paths.
 */
package com.norveza.platform.audio.speaker.view2;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.audio.SpeakerHistory;
import com.norveza.platform.audio.view.ImageDrawable2;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.LogUtils2;

import app.service.api.ImageLoader;

import model.SpeakerInfo;

import locator.ServiceLocator;

import config.ConfigHelper;

public class OnlineItemView extends FrameLayout implements  SelectableItem{
    private ImageView coverView;
    private ImageView dotView;
    private ImageView checkView;

    public OnlineItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public OnlineItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OnlineItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Returns a fresh drawable on each call, and reads its colors at call time, so a night-mode
     * switch shows on the next selection.
     */
    private Drawable getSelectDrawable(){
        if(PlatformChecker.isQuarkPlatform()){
            int color = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10 : R.color.CO10);
            int colorAlpa = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10_35 : R.color.CO10_35);
            return DrawableUtils2.createStrokeRoundDrawable(color,DensityUtils.dpToPx(getContext(),1.5f),colorAlpa,DensityUtils.dpToPx(getContext(),12));
        }else {
            // The variable named colorAlpa holds a 20dp pixel size here, passed in the slot where
            // the other branch passes its 12dp size.
            int colorAlpa = DensityUtils.dpToPx(getContext(),20);
            int color = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10 : R.color.CO10);
            return DrawableUtils2.createStrokeRoundDrawable(color,DensityUtils.dpToPx(getContext(),3),0,colorAlpa);
        }
    }

    @Override
    public void setItemSelected(SpeakerInfo speakerInfo, boolean isSelected){
        if(isSelected){
            if(PlatformChecker.isQuarkPlatform()){
                checkView.setBackgroundResource(R.drawable.novel_tts_selected);
            }else {
                checkView.setBackground(null);
            }
            setBackground(getSelectDrawable());
        }else {
            // Deselection clears both the frame and the check, so a recycled cell never keeps a
            // previous speaker's selected look.
            setBackground(null);
            checkView.setBackground(null);
        }
        // The placeholder goes in before the load starts, so a reused cell does not show the last
        // speaker's cover while the new one downloads.
        coverView.setImageResource(R.drawable.audio_online_speaker_default);
        // Each call gets a fresh token that marks the newest bind, and the callback compares it by
        // identity. If the cell is bound to speaker A, then to B, and A's bitmap arrives last, the
        // tag holds B's token and A's bitmap is dropped.
        final Object loadToken = new Object();
        coverView.setTag(loadToken);
        ImageLoader imageLoader = ServiceLocator.get(ImageLoader.class);
        // Without a registered ImageLoader the cell keeps the placeholder cover.
        if (imageLoader != null) {
            // Any exception thrown while starting the load is logged and swallowed, leaving the
            // placeholder in place.
            try {
                imageLoader.loadImage(getContext(), speakerInfo.getImageUrl(), bitmap -> {
                    if (bitmap != null && coverView.getTag() == loadToken) {
                        ImageDrawable2 imageDrawable = new ImageDrawable2(getContext().getResources(), bitmap);
                        imageDrawable.setCornerRadius(AudioUtils.dp2px(getContext(), PlatformChecker.isQuarkPlatform() ? 9 : 16));
                        coverView.setImageDrawable(imageDrawable);
                    }
                });
            } catch (Exception e) {
                LogUtils2.error("NetImageView", "setImageUrlInternal", Log.getStackTraceString(e));
            }
        }
        // The dot shows only for a speaker flagged new whose id is not yet in SpeakerHistory; the
        // result is written back onto speakerInfo so other code reads the same decision.
        boolean needShowDot = speakerInfo.isNew() && SpeakerHistory.isNotInHistory(speakerInfo.getId());
        speakerInfo.setShowDot(needShowDot);
        dotView.setVisibility(needShowDot ? VISIBLE : GONE);
    }

    /**
     * Sets its own full-width params with a fixed height of 94 or 88 dp, then adds the cover, the
     * dot and the check in that order, so the check draws on top.
     */
    public void initViews(){
        int height = DensityUtils.dpToPx(getContext(), PlatformChecker.isQuarkPlatform() ? 94 : 88);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        int margin;
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        margin = DensityUtils.dpToPx(getContext(), PlatformChecker.isQuarkPlatform() ? 1.5f : 7f);
        layoutParams.setMargins(margin,margin,margin, margin);
        coverView.setImageResource(R.drawable.audio_online_speaker_default);
        addView(coverView, layoutParams);

        dotView = new ImageView(getContext());
        dotView.setScaleType(ImageView.ScaleType.FIT_XY);
        margin = DensityUtils.dpToPx(getContext(), 2);
        dotView.setPadding(margin, margin, margin, margin);
        // The MATCH_PARENT and WRAP_CONTENT given here are overwritten at once by the fixed 10dp
        // size below.
        LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dotParams.width = DensityUtils.dpToPx(getContext(), 10);
        dotParams.height = DensityUtils.dpToPx(getContext(), 10);
        // The 5dp top and right insets apply only off the platform branch; on it the dot sits
        // flush in the corner.
        dotParams.topMargin = PlatformChecker.isQuarkPlatform() ? 0 : DensityUtils.dpToPx(getContext(), 5);
        dotParams.gravity = Gravity.RIGHT | Gravity.TOP;
        dotParams.rightMargin = PlatformChecker.isQuarkPlatform() ? 0  : DensityUtils.dpToPx(getContext(), 5);
        int dotColor = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO9 : R.color.CO9);
        // A full 0 to 360 degree arc in CO9 forms the dot's round background; the tip image inside
        // is tinted with SRC_IN so only its shape shows, in CO13.
        Drawable arcDrawable = DrawableUtils2.createArcDrawable(0, 360, dotColor);
        dotView.setBackground(arcDrawable);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.audio_tip_dot_circle);
        int dotImgColor = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO13 : R.color.CO13);
        drawable.setColorFilter(dotImgColor, PorterDuff.Mode.SRC_IN);
        dotView.setImageDrawable(drawable);
        addView(dotView, dotParams);
        // The check view gets no image here; setItemSelected gives it a background only when
        // selected on the platform branch.
        checkView = new ImageView(getContext());
        LayoutParams checkParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        checkView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The alpha passed to getAlphaFilter is 0.1 in night mode and 0 otherwise, and is read
        // once at construction.
        float alpha = ConfigHelper.isNightMode() ? 0.1f : 0.0f;
        ColorFilter filter = ConfigHelper.getAlphaFilter(alpha);
        checkView.setColorFilter(filter);
        addView(checkView,checkParams);
    }
}
