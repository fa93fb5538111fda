/*
 * Shows a book cover that fills the frame with 2 dp rounded corners, with the book name laid over
 * it in up to two centred lines. The name is inset 6 dp at the sides and 14 dp from the top.
 * setData picks the cover source from the book's cover string. applyTheme resets the name colour
 * whenever the skin changes while the view is attached.
 */
package com.norveza.platform.bookshelf.similarbook.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

public class CustomBookCoverView extends FrameLayout implements SkinAware {

    private ImageWidget coverView;
    private TextWidget titleView;

    public CustomBookCoverView(@NonNull Context context) {
        this(context, null);
    }

    public CustomBookCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Corner radius of 2 dp converted to pixels.
        int rx = DensityUtils.dip2px(context.getApplicationContext(), 2);

        // Created first but added after the cover, so FrameLayout draws the title on top of the
        // image.
        titleView = new TextWidget(context);
        titleView.setMaxLines(2);

        coverView = new ImageWidget(context);
        coverView.setRadius(rx);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(coverView, layoutParams);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams2.setMargins(
            DensityUtils.dip2px(context.getApplicationContext(), 6),
            DensityUtils.dip2px(context.getApplicationContext(), 14),
            DensityUtils.dip2px(context.getApplicationContext(), 6),
            0
        );
        addView(titleView, layoutParams2);

        // Same colour resource that applyTheme re-applies on skin changes.
        titleView.setTextColor(context.getResources().getColor(R.color.CO25));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, and removed in onDetachedFromWindow.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * A cover string starting with "http" is loaded as a URL. Any other non-empty string is also
     * passed to setImageUrl and, if it parses as a non-zero integer, decoded as a drawable
     * resource into the image. An empty cover string leaves the image unchanged, but the title is
     * still set.
     */
    public void setData(@NonNull Books books) {
        String coverUrl = books.getCoverUrl();
        if (!TextUtils.isEmpty(coverUrl)) {
            if (coverUrl.startsWith("http")) {
                coverView.setImageUrl(books.getCoverUrl());
            } else {
                coverView.setImageUrl(books.getCoverUrl());
                int defaultImageRes = 0;
                try {
                    defaultImageRes = Integer.parseInt(coverUrl);
                } catch (NumberFormatException e) {
                    // ignore
                }
                // Stays 0 when the string is not an integer (the exception is swallowed) or is
                // "0"; in both cases no bitmap is decoded.
                if (defaultImageRes != 0) {
                    coverView.setImageBitmap(BitmapFactory.decodeResource(getResources(), defaultImageRes));
                }
            }
        }
        titleView.setText(books.getBookName());
    }

    @Override
    public void applyTheme() {
        titleView.setTextColor(getContext().getResources().getColor(R.color.CO25));
    }
}
