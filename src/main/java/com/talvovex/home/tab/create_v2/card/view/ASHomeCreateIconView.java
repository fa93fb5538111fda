/*
 * Chip-like row: a 16dp icon and a bold single-line label on a rounded grey background with 8dp
 * padding. bind takes the icon either as a Drawable, which it tints black, or as a string. A
 * string is loaded with Glide when it is a URL and otherwise looked up as a named, tinted
 * drawable. bind also hides whichever part is empty and changes the icon margin to suit.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import util.DimenUtil;

public class ASHomeCreateIconView extends LinearLayout {
    private static transient ISurgeon $surgeonFlag;

    private ImageView iconView;

    private TextView labelView;

    public ASHomeCreateIconView(Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            iconView = new ImageView(getContext());
            int densityMode = ResourceUtil.densityMode;
            addView(iconView, new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16)));

            labelView = new TextView(getContext());
            labelView.getPaint().setFakeBoldText(true);
            labelView.setSingleLine();
            labelView.setIncludeFontPadding(false);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimenUtil.dpToPx(4);
            // The label sits 4dp after the icon and keeps 2dp before the right padding.
            layoutParams.rightMargin = DimenUtil.dpToPx(2);
            addView(labelView, layoutParams);
        }

        ISurgeon themeSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(themeSurgeon, "2")) {
            themeSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            labelView.setTextColor(ResourceUtil.getColor("Text_Black"));

            int radius = DimenUtil.dpToPx(8);
            setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("Panel_Bg_Grey")));
            setPadding(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
        }
    }

    //设置图标文案
    public void bind(Object icon, String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, icon, title});
            return;
        }
        // The icon shows for any Drawable, or for a non-null value whose string form is non-empty;
        // for example, a null icon hides it, while a URL or a drawable name shows it.
        iconView.setVisibility(!(icon instanceof Drawable) && (icon == null || TextUtils.isEmpty(String.valueOf(icon))) ? View.GONE : View.VISIBLE);
        labelView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        MarginLayoutParams layoutParams = (MarginLayoutParams) iconView.getLayoutParams();
        int densityMode = ResourceUtil.densityMode;
        // The icon's left margin is 0 when there is no title and 4dp when there is one.
        layoutParams.leftMargin = TextUtils.isEmpty(title) ? 0 : DimenUtil.dpToPx(4);

        int radius = DimenUtil.dpToPx(2);
        // Drawables are tinted with the black icon color and fitted, not cropped.
        if (icon instanceof Drawable) {
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconView.setImageDrawable(ResourceUtil.tintDrawable((Drawable) icon, ResourceUtil.getColor("Icon_Black")));
        } else {
            String iconUrl = icon != null ? String.valueOf(icon) : "";
            // Only URL strings go to Glide. The application context ties the request to the app
            // rather than to an Activity. The image is center-cropped and then rounded at 2dp, and
            // the same grey rounded rectangle serves as placeholder and error image.
            if (URLUtil.isUrl(iconUrl)) {
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext().getApplicationContext())
                        .load(iconUrl)
                        .transform(new CenterCrop(), new RoundedCorners(radius))
                        .placeholder(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey")))
                        .error(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey")))
                        .into(iconView);
            } else {
                // Any other string is treated as a drawable name and tinted with the black icon
                // color.
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iconView.setImageDrawable(ResourceUtil.getTintedDrawableByName(iconUrl, "Icon_Black"));
            }
        }
        // The label text is set even when the label is hidden, so it always holds the latest
        // title.
        labelView.setText(title);
    }
}
