/*
 * Bookshelf button made of an icon and a label on a rounded translucent background. It registers
 * with SkinHelper while attached and unregisters on detach, so skin changes reach applySkin only
 * while it is on screen; the constructor also calls applySkin once so the first frame has its
 * colors. setAddBookMarkBtnEnabled dims or restores the icon through alpha and then sets the
 * view's enabled flag.
 */
package com.norveza.platform.audio.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class BtnAudioAddBookShelf extends ConstraintLayout implements SkinAware {

    private ImageView iconView;

    private TextView textView;


    public BtnAudioAddBookShelf(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow so a detached button does not stay
        // registered.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public BtnAudioAddBookShelf(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtnAudioAddBookShelf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SkinHelper.getSkinContext(context);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_left_icon_right_text, this);
        iconView = findViewById(R.id.iv_icon);
        textView = findViewById(R.id.tv_text);

        iconView.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.icon_audio_add_shlef, null));
        textView.setText("书架");
        // Applies the colors and background immediately instead of waiting for a skin change
        // event.
        applySkin();
    }

    /**
     * Only the icon is dimmed; the text keeps full opacity and is set to the same color applySkin
     * uses.
     */
    private void disableAddBookMarkBtn() {
        textView.setTextColor(Color.parseColor("#FFFFFFFF"));
        this.iconView.setAlpha(0.35f);
    }

    /**
     * Restores full alpha on both views, undoing disableAddBookMarkBtn.
     */
    private void setEnableAddBookMarkBtn() {
        this.textView.setAlpha(1);
        this.iconView.setAlpha(1);
    }

    public void setAddBookMarkBtnEnabled(boolean enabled) {
        if(!enabled){
            disableAddBookMarkBtn();
        }else {
            setEnableAddBookMarkBtn();
        }
        // Set after the visual change so that click handling matches what the button shows.
        this.setEnabled(enabled);
    }

    public void setIcon(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void applySkin() {
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#FFFFFFFF"));
        }

        int color = Color.parseColor("#0DFFFFFF");
        int cornerRadius = DensityUtils.dip2px(getContext(), 6.0F);
        // The same radius is used for all four corners, 6 dp converted to pixels for the current
        // density.
        setBackground(SkinHelper.createRoundRectDrawable(color, cornerRadius, cornerRadius, cornerRadius, cornerRadius));
    }
}
