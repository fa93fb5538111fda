/*
 * Draws the add-picture tile for the post editor grid: an icon stacked above a label, centered, on
 * a rounded background that follows the current skin. The background is set in the constructor and
 * again on every attach. The view is registered as a skin listener only while attached to a
 * window, so each registration is paired with a removal on detach.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.pic;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class PublishPostAddPicItemView extends RelativeLayout implements SkinAware {

    public PublishPostAddPicItemView(Context context) {
        super(context);

        RelativeLayout.LayoutParams layoutParams;
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // These params center the whole stack inside the tile, while the icon and label are each
        // centered horizontally within the stack.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView textView = new TextView(getContext());
        textView.setText("添加图片");
        textView.setTextColor(getResources().getColor(R.color.CO6));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.topic_add_day);

        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(imageView, imageLayoutParams);

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Leaves a 6 dp gap between the icon and the label.
        textLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 6f);
        linearLayout.addView(textView, textLayoutParams);

        addView(linearLayout, layoutParams);

        // Sets the background right away so the tile has one before it is ever attached.
        applySkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // The skin is reapplied on attach because the view receives no skin callbacks while
        // detached.
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void applySkin() {
        // Reads CO8 from resources on each call and rounds all four corners with an 8 dp radius.
        int colorWhite = getContext().getResources().getColor(R.color.CO8);
        int radius = DensityUtils.dip2px(getContext(), 8f);
        setBackground(SkinHelper.createRoundRectDrawable(
                colorWhite,
                radius, radius, radius, radius
        ));
    }
}
