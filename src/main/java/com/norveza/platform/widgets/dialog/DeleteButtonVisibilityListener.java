/*
 * Restyles a dialog element's icon and label for the current skin each time it runs, so it can be
 * re-run whenever styling must be reapplied. The icon is tinted only for enabled elements and
 * takes its image from at most one of three sources on the element. The icon always gets a rounded
 * background and the label a fixed text color.
 */
package com.norveza.platform.widgets.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

public final class DeleteButtonVisibilityListener implements Runnable {
    public final ItemBuilderImpl owner;
    public final DialogElement2 element;
    public final ImageWidget icon;
    public final TextView textView;

    public DeleteButtonVisibilityListener(
        ItemBuilderImpl owner, DialogElement2 element, ImageWidget icon, TextView textView) {
        this.owner = owner;
        this.element = element;
        this.icon = icon;
        this.textView = textView;
    }

    @Override
    public final void run() {
        // The owner is used only as a DialogFactory, to reach its context; every color and size
        // below is resolved from that context on each run.
        DialogFactory factory = owner;
        DialogElement2 element = this.element;
        ImageWidget icon = this.icon;
        TextView textView = this.textView;
        Context context =  factory.context;
        if (element.isEnabled()) {
            // Disabled elements keep whatever color filter the widget already had, since nothing
            // here clears it.
            icon.setColorFilter(context.getResources().getColor(R.color.CO2));
        }
        SkinHelper.isDarkSkin(context);
        // Image source priority: drawable, then resource id, then URL
        if (element.getIcon(context) != null) {
            icon.setImageDrawable(element.getIcon(context));
        } else if (element.getTextColor(context) != 0) {
            icon.setImageResource(element.getTextColor(context));
        }else if (!TextUtils.isEmpty(element.getIconUrl(context))) {
            icon.setImageUrl(element.getIconUrl(context));
        }
        int color8 = context.getResources().getColor(R.color.CO8);
        // Same 24dp radius on all four corners, so the CO8 backdrop is rounded evenly.
        int cornerRadius = DensityUtils.dpToPx(context, 24.0f);
        icon.setBackground(SkinHelper.createRoundRectDrawable(color8, cornerRadius, cornerRadius, cornerRadius, cornerRadius));
        textView.setTextColor(context.getResources().getColor(R.color.CO2));
    }
}
