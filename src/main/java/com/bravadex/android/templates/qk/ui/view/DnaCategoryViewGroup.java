/*
 * Draws a horizontal bar of preference segments from three full-size stacked children: gradient
 * color blocks at the bottom, a texture image over them, and clickable ReadingDnaCategoryView
 * labels on top. bindPreferenceBar clears both rows and computes one width per preference from its
 * percent share of the screen width minus 60dp, with a 56dp floor. It then adds a label and a
 * color block of that same width for each preference, so the two rows line up. A background image
 * URL, when given, replaces the texture.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.qk.data.UserPreferenceBooks;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

import locator.ServiceLocator;
import app.service.api.EventService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DnaCategoryViewGroup extends ConstraintLayout {

    /**
     * Middle layer; it starts with the bundled texture drawable and may be replaced by a URL image
     * in bindPreferenceBar.
     */
    private ImageWidget backgroundImage;

    /**
     * Bottom row of plain views, one per preference, each painted with the gradient for its
     * position.
     */
    private LinearLayout colorLayout;

    /**
     * Top row of labels; its children line up with colorLayout's because both use the same width
     * for each index.
     */
    private LinearLayout categoryLayout;

    //设置tag渐变颜色
    private List<Drawable> gradientDrawables;

    //设置tag最小宽度
    private int minSegmentWidth;
    //设置每个tag的宽度
    private List<Integer> segmentWidths;
    /**
     * Skin context from SkinHelper; every child view, drawable and dp conversion here uses it
     * instead of the constructor's context.
     */
    private Context themedContext;

    public DnaCategoryViewGroup(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Child order sets drawing order, so colorLayout is added first (bottom) and categoryLayout
     * last (top); all three fill the parent and are pinned to its top and start.
     */
    private void initViews(Context context) {
        themedContext = SkinHelper.getSkinContext(context);
        gradientDrawables = new ArrayList<>();
        colorLayout = new LinearLayout(themedContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.startToStart = LayoutParams.PARENT_ID;
        colorLayout.setLayoutParams(layoutParams);
        addView(colorLayout);

        backgroundImage = new ImageWidget(themedContext);
        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(themedContext.getResources(), R.drawable.bg_category_texture, null));
        LayoutParams backgroundImageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundImageParams.startToStart = LayoutParams.PARENT_ID;
        backgroundImageParams.topToTop = LayoutParams.PARENT_ID;
        backgroundImage.setLayoutParams(backgroundImageParams);
        addView(backgroundImage);

        categoryLayout = new LinearLayout(themedContext);
        LayoutParams categoryParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        categoryParams.startToStart = LayoutParams.PARENT_ID;
        categoryParams.topToTop = LayoutParams.PARENT_ID;
        categoryLayout.setLayoutParams(categoryParams);
        addView(categoryLayout);

        // Floor for any segment width; at density 3 this is 168px.
        minSegmentWidth = (int) DimenUtils.dpToPx(themedContext, 56f);
        segmentWidths = new ArrayList<>();
    }

    /**
     * Rebuilds both rows on every call. containerData is read only when a label is tapped and may
     * be null, which skips the event. A null preferenceBar returns before anything is cleared.
     */
    public void bindPreferenceBar(UserPreferenceBooks.PreferenceBar preferenceBar, TemplateContainerData containerData) {
        if (preferenceBar == null || categoryLayout == null || colorLayout == null) {
            return;
        }
        categoryLayout.removeAllViews();
        colorLayout.removeAllViews();
        // With a null or empty preference list, both rows stay empty, but the background image
        // step below still runs.
        if(preferenceBar.getPreference() != null && !preferenceBar.getPreference().isEmpty()){
            List<UserPreferenceBooks.Preference> preferences = preferenceBar.getPreference();
            gradientDrawables.clear();
            // One gradient per position. The first always has its first and fourth radii at 10dp,
            // and the middle two only when there is one preference. The second has the middle two
            // only with exactly two preferences, and the third always has them. So the middle
            // radii fall on whichever drawable colors the final segment for one, two or three
            // preferences.
            gradientDrawables.add(SkinHelper.createCornerGradient(Color.parseColor("#5472C4"), Color.parseColor("#92B2E8"), 0, 0, GradientDrawable.Orientation.TOP_BOTTOM, DensityUtils.dp2px(themedContext, 10), preferences.size() == 1 ? DensityUtils.dp2px(themedContext, 10) : 0, preferences.size() == 1 ? DensityUtils.dp2px(themedContext, 10) : 0, DensityUtils.dp2px(themedContext, 10)));
            gradientDrawables.add(SkinHelper.createCornerGradient(Color.parseColor("#5892DD"), Color.parseColor("#7DADE2"), 0, 0, GradientDrawable.Orientation.TOP_BOTTOM, 0, preferences.size() == 2 ? DensityUtils.dp2px(themedContext, 10) : 0, preferences.size() == 2 ? DensityUtils.dp2px(themedContext, 10) : 0, 0));
            gradientDrawables.add(SkinHelper.createCornerGradient(Color.parseColor("#3BB8F3"), Color.parseColor("#89D4FF"), 0, 0, GradientDrawable.Orientation.TOP_BOTTOM, 0, DensityUtils.dp2px(themedContext, 10), DensityUtils.dp2px(themedContext, 10), 0));

            int lastIndex = preferences.size() - 1;
            // For example, a 1080px screen at density 3 gives 1080 - 180 = 900px to share out.
            int totalWidth = DensityUtils.getScreenWidth(themedContext) - DensityUtils.dp2px(themedContext, 60);
            int totalPercent = 0;

            segmentWidths.clear();
            // Sums the rounded percents; for example, 50.4, 30.2 and 19.4 give 50 + 30 + 19 = 99.
            for(UserPreferenceBooks.Preference preference : preferences) {
                totalPercent = totalPercent + (int) Math.round(preference.getPercent());
            }
            // Walks from the last preference to the first. A segment clamped to the floor has its
            // percent and floor width removed from the totals, so the rest share what remains.
            // Example with 900px, a 168px floor and percents 70, 25, 5: i=2 gives 45, clamped to
            // 168, and the totals drop to 95 and 732. i=1 gives 25/95*732 ≈ 192.6, rounded to 193.
            // i=0 gives 70/95*732 ≈ 539.4, rounded to 539. The sum is 168+193+539 = 900.
            for (int i = lastIndex; i >= 0; i--) {
                int segmentWidth;
                double relativeWidth = (preferences.get(i).getPercent() / totalPercent);
                double curSegmentWidth = relativeWidth * totalWidth;
                segmentWidth = (int) Math.round(Math.max(minSegmentWidth, curSegmentWidth));
                segmentWidths.add(segmentWidth);
                //控制计算宽度
                if(segmentWidth == minSegmentWidth && i == 0) {
                    continue;
                }
                if(segmentWidth == minSegmentWidth){
                    totalPercent = totalPercent - (int) Math.round(preferences.get(i).getPercent());
                    totalWidth = totalWidth - minSegmentWidth;
                }
            }
            if(segmentWidths == null || segmentWidths.isEmpty()){
                return;
            }
            int i = 0;
            for(UserPreferenceBooks.Preference preference : preferences) {
                ReadingDnaCategoryView view = new ReadingDnaCategoryView(themedContext);
                view.setPercent((int) Math.round(preference.getPercent()));
                view.setCategory(preference.getTagName());
                view.setIvLogoVisible(i == 0);
                // widths were collected from the last preference to the first
                view.setLayoutParams(new LinearLayout.LayoutParams(segmentWidths.get(preferences.size() - 1 - i), LinearLayout.LayoutParams.MATCH_PARENT));
                // A tap goes through only when ClickUtils.isFastClick() returns true. The scheme
                // opens when it is non-empty, and the event is sent separately, needing only a
                // page name and a tag name.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!ClickUtils.isFastClick()){
                            return;
                        }
                        if(!TextUtils.isEmpty(preference.getScheme())){
                            SchemeNavigator.open(preference.getScheme());
                        }
                        String tagName = preference.getTagName();
                        int tagId = preference.getTagId();
                        if(containerData != null && !TextUtils.isEmpty(containerData.getPageName()) && !TextUtils.isEmpty(tagName)){
                            EventService eventService = ServiceLocator.get(EventService.class);
                            if(eventService != null){
                                HashMap<String, String> map = new HashMap<>();
                                String pageName = containerData.getPageName();
                                map.put("tag_name", tagName);
                                map.put("tag_id", String.valueOf(tagId));
                                eventService.trackClick(pageName, pageName,"read_dna_template_tag_clk", map);
                            }
                        }
                    }
                });
                if(categoryLayout != null) {
                    categoryLayout.addView(view);
                }
                View colorView =  new View(themedContext);
                colorView.setLayoutParams(new LinearLayout.LayoutParams(segmentWidths.get(preferences.size() - 1 - i), LinearLayout.LayoutParams.MATCH_PARENT));
                // The gradient is picked by forward index i, so the first preference gets the
                // first drawable, while the width comes from the reversed list.
                colorView.setBackgroundDrawable(gradientDrawables.get(i));
                if(colorLayout != null) {
                    colorLayout.addView(colorView);
                }
                i ++;
            }
        }

        // Runs even when the preference list was empty; an empty URL keeps whatever image is
        // already showing.
        if (TextUtils.isEmpty(preferenceBar.getBackImage())) {
            return;
        }
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setImageUrl(preferenceBar.getBackImage());
        }
    }

    public DnaCategoryViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DnaCategoryViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
