/*
 * Text cell for one gender option in the hot tag expand list: a fixed 42 by 24 dp box with a
 * centered 11 dp label. Its text color and outlined rounded background are resolved from color
 * resources in onThemeChanged, which the constructor calls once and which runs again on each theme
 * change so the colors follow the active skin.
 */
package com.norveza.platform.community.quark.tag.square.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

public class TagSquareHotTagExpandItemView extends TextWidget {

    private final Context context;

    public TagSquareHotTagExpandItemView(@NonNull Context context) {
        this(context, null);
    }

    public TagSquareHotTagExpandItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here with null attributes and style 0, so the sizing and the
     * first theme pass happen on every creation path.
     */
    public TagSquareHotTagExpandItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        setWidth(DensityUtils.dip2px(context, 42.0f));
        setHeight(DensityUtils.dip2px(context, 24.0f));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        setGravity(Gravity.CENTER);

        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setTextColor(getContext().getResources().getColor(R.color.CO2));
        // The background is rebuilt on each call from CO5 and CO9 with 0.5 dp and 8 dp sizes
        // converted to pixels for the current density.
        setBackground(SkinHelper.createStrokedDrawable(getContext().getResources().getColor(R.color.CO5), DensityUtils.dip2px(getContext(), 0.5f),
                getContext().getResources().getColor(R.color.CO9), DensityUtils.dip2px(getContext(), 8.0f)));
    }
}
