/*
 * Re-applies the empty-state look each time the skin changes by resetting the image to the
 * search-empty drawable and recoloring the text with the CO3 color.
 */
package com.uc.application.novel.community;

import android.content.Context;
import android.widget.TextView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.NetImageView;

public final class EmptyStateBinder implements SkinAware {

    public final NetImageView image;

    public final TextView textView;

    public final Context context;

    public EmptyStateBinder(NetImageView netImageView, TextView textView, Context context) {
        this.image = netImageView;
        this.textView = textView;
        this.context = context;
    }

    @Override
    public final void onSkinChanged() {
        EmptyStateBinder t = this;
        t.image.setImageResource(R.drawable.search_empty);
        // The color is looked up from the context's resources on every skin change rather than
        // cached in a field.
        t.textView.setTextColor(t.context.getResources().getColor(R.color.CO3));
    }
}
