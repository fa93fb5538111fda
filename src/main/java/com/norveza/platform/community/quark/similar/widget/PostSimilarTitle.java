/*
 * A heading row that shows a book name between two fixed text pieces, with an optional background
 * image, inflated from its own layout. Callers set the book name, whether the background shows,
 * and a text color resource. While attached to a window it listens for skin changes and recolors
 * all three text views from that resource.
 */
package com.norveza.platform.community.quark.similar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class PostSimilarTitle extends ConstraintLayout implements SkinAware {

    private final TextView titleStartView;
    private final TextView titleEndView;
    private final TextView bookNameView;
    private final ImageView bgImageView;

    /**
     * Color resource applied to all three text views on each skin refresh; it stays CO1 until
     * setTextColorId replaces it.
     */
    private int textColorId = R.color.CO1;

    public PostSimilarTitle(Context context) {
        this(context, null);
    }

    public PostSimilarTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostSimilarTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.qk_similar_post_title_layout, this);

        titleStartView = findViewById(R.id.title_start);
        titleEndView = findViewById(R.id.title_end);
        bookNameView = findViewById(R.id.book_name);
        bgImageView = findViewById(R.id.bg);

        // Fixed text before and after the book name; only the middle view changes, through
        // setBookName.
        titleStartView.setText("看《");
        titleEndView.setText("》的人推荐了这些书");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, and the immediate
        // refreshSkin applies the current colors without waiting for a skin change event.
        SkinHelper.registerSkinListener(getContext(), this);
        refreshSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setBgImageVisible(boolean visible) {
        int visibility = visible ? VISIBLE: GONE;
        bgImageView.setVisibility(visibility);
    }

    public void setBookName(String bookName) {
        bookNameView.setText(bookName);
    }

    /**
     * Stores the resource only; the color shows on the next refreshSkin, which runs on attach, so
     * a value set before attaching takes effect with no extra call.
     */
    public void setTextColorId(int colorId) {
        textColorId = colorId;
    }

    @Override
    public void refreshSkin() {
        // The color is resolved from the resources on every refresh instead of being cached.
        int textColor = getResources().getColor(textColorId);
        titleStartView.setTextColor(textColor);
        textColor = getResources().getColor(textColorId);
        titleEndView.setTextColor(textColor);
        textColor = getResources().getColor(textColorId);
        bookNameView.setTextColor(textColor);
    }
}
