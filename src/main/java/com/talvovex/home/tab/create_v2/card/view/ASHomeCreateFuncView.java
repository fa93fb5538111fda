/*
 * Compact single-line row with a 14dp rounded icon, a grey title prefixed with a middle dot, and
 * an optional trailing arrow. bind() sets all three parts. The constructor calls it with nulls, so
 * a new row starts with icon and title hidden and no arrow. The icon comes from a loader when it
 * is a resource key or a URL, and otherwise from a named drawable. removeDotPrefix strips the dot
 * separator afterwards, for rows where the title should stand alone.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvovex.wellevex2.WelleVexHelper;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.quamera.tools.DownloadAndCopyUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.rounded.RoundedImageLayout;
import com.ucweb.common.util.network.URLUtil;

import util.DimenUtil;

public class ASHomeCreateFuncView extends LinearLayout {
    private static transient ISurgeon $surgeonFlag;

    /**
     * A single 2dp radius, computed once when the class loads and shared by the image clip and its
     * grey background.
     */
    private static final int cornerRadius;

    static {
        int densityMode = ResourceUtil.densityMode;
        cornerRadius = DimenUtil.dpToPx(2);
    }

    private RoundedImageLayout imageLayout;

    private TextView titleView;

    private ImageView nextArrow;

    public ASHomeCreateFuncView(Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            imageLayout = new RoundedImageLayout(getContext());
            imageLayout.setRadius(cornerRadius);
            int densityMode = ResourceUtil.densityMode;
            // Children are added as icon, then title, then arrow, which sets their left-to-right
            // order.
            addView(imageLayout, new LayoutParams(DimenUtil.dpToPx(14), DimenUtil.dpToPx(14)));

            titleView = new TextView(getContext());
            titleView.setSingleLine();
            titleView.setIncludeFontPadding(false);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            nextArrow = new ImageView(getContext());
            nextArrow.setImageResource(R.drawable.as_ai_gen_create_list_icon_next);
            nextArrow.setColorFilter(ResourceUtil.getColor("Icon_Grey"));
            // The arrow starts hidden; bind shows it only when isShowNext is true.
            nextArrow.setVisibility(View.GONE);
            addView(nextArrow, new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16)));
        }

        ISurgeon themeSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(themeSurgeon, "3")) {
            themeSurgeon.surgeon$dispatch("3", new Object[]{this});
        } else {
            // The grey rounded background sits behind the image, so it shows while an image is
            // loading or when none is set.
            imageLayout.setBackground(ResourceUtil.getRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, ResourceUtil.getColor("OnPage_Bg_Grey")));

            titleView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
            setPadding(0, DimenUtil.dpToPx(1), 0, DimenUtil.dpToPx(1));
        }

        // Empty bind so a new row starts with every part hidden and no image.
        bind(null, null, null, false, false);
    }

    public void bind(String content, String iconKey, String icon, boolean isResource, boolean isShowNext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, content, iconKey, icon, isResource, isShowNext});
            return;
        }
        // Each part hides itself when its value is null or empty. For example, icon null with
        // content "Edit" shows only the title.
        imageLayout.setVisibility(TextUtils.isEmpty(icon) ? View.GONE : View.VISIBLE);
        titleView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        // Clears the old image first so a reused row never keeps showing its previous icon while
        // the new one loads.
        imageLayout.setImageDrawable(null);
        // A resource key or URL goes through the loader at 14x14dp, with iconKey and the
        // normalized URL; any other string is treated as a drawable name.
        if (isResource || URLUtil.isUrl(icon)) {
            imageLayout.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int densityMode = ResourceUtil.densityMode;
            int width = DimenUtil.dpToPx(14);
            int height = DimenUtil.dpToPx(14);

            WelleVexHelper.loadImageInto(imageLayout.getImageView(), width, height, iconKey, DownloadAndCopyUtils.normalizeUrl(icon), null, null);
        } else {
            imageLayout.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLayout.setImageDrawable(ResourceUtil.getDrawable(icon));
        }

        // The title is always stored with the " · " prefix, so "Edit" becomes " · Edit";
        // removeDotPrefix depends on this.
        titleView.setText(" · " + content);

        if (isShowNext) {
            nextArrow.setVisibility(View.VISIBLE);
        } else {
            nextArrow.setVisibility(View.GONE);
        }
    }

    public void removeDotPrefix() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        String content = titleView.getText().toString();
        // Removes only the first " · ", so " · Edit" becomes "Edit". The pattern has no regex
        // metacharacters, so it matches literally; a second call would remove the next " · "
        // inside the content itself, if there is one.
        content = content.replaceFirst(" · ", "");
        titleView.setText(content);
    }

    /**
     * Exposes the rounded icon container so callers can change it directly.
     */
    public RoundedImageLayout getImageLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (RoundedImageLayout) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return imageLayout;
    }
}
