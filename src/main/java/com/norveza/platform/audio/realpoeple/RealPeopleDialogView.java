/*
 * Shows a panel with a tip line, a tip icon and a content text, inflated from a layout into this
 * ConstraintLayout. The constructor inflates the layout, looks up the child views and colors them
 * once through applySkin. While attached to a window the view is registered with SkinHelper, so
 * later skin changes call applySkin again and recolor every piece from the current resources.
 * setRealPeopleContent is the only way to change the content text.
 */
package com.norveza.platform.audio.realpoeple;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

public class RealPeopleDialogView extends ConstraintLayout implements SkinAware {

    private TextView tipText;
    private TextView contentText;
    private LinearLayout subContainer;
    private RelativeLayout contentLayout;
    private ImageView tipIcon;
    /**
     * The constructor's context, kept for skin registration and text colors; the background code
     * reads getContext(), which returns the same object.
     */
    private Context context;


    public RealPeopleDialogView(Context context) {
        this(context,null);
    }

    public RealPeopleDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain into this one. The views are looked up right after
     * inflating because applySkin dereferences all five without null checks.
     */
    public RealPeopleDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Passing this as the root attaches the layout's children directly under this view.
        inflate(context, R.layout.audio_real_people_function_layout, this);
        tipText = findViewById(R.id.tv_real_people_tip);
        contentText = findViewById(R.id.real_people_content_tv);
        subContainer = findViewById(R.id.ll_sub_container);
        contentLayout = findViewById(R.id.real_people_content_layout);
        tipIcon = findViewById(R.id.listen_real_people_tip);
        // Runs once here so the first frame already has skin colors, before any skin listener is
        // registered.
        applySkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so only attached
        // instances get skin callbacks.
        SkinHelper.registerSkinListener(context,this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(context,this);
    }

    public void setRealPeopleContent(String text){
        contentText.setText(text);
    }


    @Override
    public void applySkin() {
        contentText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.Text_Black,null));
        tipText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.Text_Black,null));


        // All four radius arguments are 24 dp converted to pixels, so every corner of the outer
        // container is rounded the same.
        subContainer.setBackground(SkinHelper.createRoundRectDrawable(ResourcesCompat.getColor(getContext().getResources(),R.color.OnPage_Bg_Grey,null),
                DensityUtils.toPx(getContext(), 24f),DensityUtils.toPx(getContext(), 24f),DensityUtils.toPx(getContext(), 24f),DensityUtils.toPx(getContext(), 24f)));

        // Same pattern with a 12 dp radius and the white page color for the inner content block.
        contentLayout.setBackground(SkinHelper.createRoundRectDrawable(ResourcesCompat.getColor(getContext().getResources(),R.color.OnPage_Bg_White,null),
                DensityUtils.toPx(getContext(), 12f),DensityUtils.toPx(getContext(), 12f),DensityUtils.toPx(getContext(), 12f),DensityUtils.toPx(getContext(), 12f)));

        // The icon is reloaded and tinted with Icon_Black on every applySkin call, so its color
        // follows the current skin.
        Drawable tipIconDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.real_people_tip_icon, null);
        SkinHelper.tintDrawable(tipIconDrawable, ResourcesCompat.getColor(getContext().getResources(), R.color.Icon_Black,null));
        tipIcon.setBackground(tipIconDrawable);
    }
}
