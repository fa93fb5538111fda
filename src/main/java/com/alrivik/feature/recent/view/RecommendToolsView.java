/*
 * Builds a 44dp-high pill-shaped strip showing a tip, a row of overlapping round icons, and a
 * tinted more icon. Everything is set once, in the constructor. The tip text and the icon list are
 * read from RecentConfigManager and RecommendIconProvider only at that point, so later changes to
 * them are not shown by an existing view. The strip has no click handling of its own;
 * RecentToolsView only toggles its visibility.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.recent.RecentHelper;
import com.alrivik.feature.recent.cms.RecentConfigCmsData;
import com.alrivik.ui.resource.ResourceUtil;

import cx1.RecentConfigManager;

import recenttool.RecommendIconProvider;

import dimenutil.DimenUtils;

import java.util.List;

public class RecommendToolsView extends FrameLayout {

    private View contentView;
    private LinearLayout iconsLayout;
    private TextView tipsView;
    private ImageView moreIcon;

    public RecommendToolsView(@NonNull Context context) {
        this(context, null);
    }

    public RecommendToolsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentView = View.inflate(getContext(), R.layout.layout_recommend_tools_view, null);
        iconsLayout = contentView.findViewById(R.id.lin_icons);
        tipsView = contentView.findViewById(R.id.tv_tips);
        RecentConfigCmsData configCmsData = RecentConfigManager.getInstance().getConfig();
        // Falls back to the bundled string when the config, its recommend section, or the tip text
        // is null or empty.
        if (configCmsData == null || configCmsData.recommendToolConfig == null || TextUtils.isEmpty(configCmsData.recommendToolConfig.tips)) {
            tipsView.setText(ResourceUtil.getString(R.string.recent_more_tools_tip));
        } else {
            tipsView.setText(configCmsData.recommendToolConfig.tips);
        }
        moreIcon = contentView.findViewById(R.id.iv_more);
        List<Drawable> iconDrawables = RecommendIconProvider.getRecommendIcons();
        // A null or empty icon list leaves the icon row empty, and the tip and more icon are still
        // shown.
        if (iconDrawables != null) {
            for (int i = 0; i < iconDrawables.size(); i++) {
                RelativeLayout imgWrap = new RelativeLayout(getContext());
                // A 12dp corner radius on a 24dp square makes each wrapper a circle around its
                // 15dp icon.
                imgWrap.setBackground(RecentHelper.createRoundRectDrawable(DimenUtils.dpToPx(12.0f), ResourceUtil.getColor("onpage_bg_white")));
                ImageView iconImgView = new ImageView(getContext());
                iconImgView.setImageDrawable(iconDrawables.get(i));
                RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(15.0f), DimenUtils.dpToPx(15.0f));
                iconLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                imgWrap.addView(iconImgView, iconLp);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(24.0f), DimenUtils.dpToPx(24.0f));
                // Each icon after the first is pulled 8dp left over the previous one, so n icons
                // take 24 + 16(n - 1) dp; for example, 3 icons take 56dp.
                if (i > 0) {
                    // icons overlap each other
                    layoutParams.leftMargin = DimenUtils.dpToPx(-8.0f);
                }
                iconsLayout.addView(imgWrap, layoutParams);
            }
        }
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(44.0f)));
        tipsView.setTextColor(ResourceUtil.getColor("text_black"));
        // The 21dp radius is close to half the 44dp height, which gives the strip nearly fully
        // rounded ends.
        setBackground(RecentHelper.createRoundRectDrawable(DimenUtils.dpToPx(21.0f), ResourceUtil.getColor("onpage_bg_grey")));
        moreIcon.setImageDrawable(ResourceUtil.getTintedDrawable("recent_title_more.png", "text_black"));
    }
}
