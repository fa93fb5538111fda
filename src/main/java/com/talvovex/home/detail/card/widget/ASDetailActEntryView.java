/*
 * Builds a one-row activity entry (tinted icon, single-line bold title, tinted arrow) and shows it
 * only when a CMS switch is on and the bound card's first activity has both a code and a title.
 * bindData stores the config, the card and the card's typed template data, then decides visibility
 * and the title text. reportExposure then sends an exposure stat only while the row is visible on
 * the current tab. The click listener gets this view once at construction and reads the latest
 * bound state through the package-level static accessors.
 */
package com.talvovex.home.detail.card.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.cards.CardItem;
import cms.CmsConfig;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.TemplateDetailStats;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixActInfo;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.alrivik.ui.resource.ResourceUtil;
import app.common.text.StringUtil;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动入口View
 */
public class ASDetailActEntryView extends LinearLayout {

    /**
     * These three fields are set together in bindData and stay null until the first bind, so the
     * click listener and reportExposure may see nulls before then.
     */
    private ASDetailConfig config = null;
    private CardItem entryData = null;
    private ASHomeGalbeTixData templateData = null;

    private ImageView iconView;
    private ImageView arrowView;
    private TextView actTitleView;

    public ASDetailActEntryView(Context context) {
        super(context);
        initView();
    }

    public ASDetailActEntryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ASDetailActEntryView(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ASDetailActEntryView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    // 供点击监听读取入口状态
    static CardItem getEntryData(ASDetailActEntryView view) {
        return view.entryData;
    }

    static ASDetailConfig getConfig(ASDetailActEntryView view) {
        return view.config;
    }

    static ASHomeGalbeTixData getTemplateData(ASDetailActEntryView view) {
        return view.templateData;
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        // 20dp side padding and a 30dp minimum height keep a fixed touch row even when the title
        // is empty.
        setPadding(DimenUtil.dpToPx(20), 0, DimenUtil.dpToPx(20), 0);
        setMinimumHeight(DimenUtil.dpToPx(30));

        iconView = new ImageView(getContext());
        iconView.setImageDrawable(ResourceUtil.tintDrawable(
                ResourceUtil.getDrawable(R.drawable.as_detail_activity_entry_icon_16), Color.WHITE));
        LayoutParams iconPlm = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        addView(iconView, iconPlm);

        actTitleView = new TextView(getContext());
        actTitleView.setTextColor(Color.WHITE);
        actTitleView.setEllipsize(TextUtils.TruncateAt.END);
        actTitleView.setSingleLine();
        actTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        actTitleView.getPaint().setFakeBoldText(true);
        // Zero width with weight 1 gives the title all space left after the two 16dp icons and its
        // 8dp side margins, so a long title ellipsizes at the end instead of pushing the arrow
        // out.
        LayoutParams titlePlm = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        titlePlm.leftMargin = titlePlm.rightMargin = DimenUtil.dpToPx(8);
        addView(actTitleView, titlePlm);

        arrowView = new ImageView(getContext());
        arrowView.setImageDrawable(ResourceUtil.tintDrawable(
                ResourceUtil.getDrawable(R.drawable.as_detail_activity_entry_next_16), Color.WHITE));
        LayoutParams arrowPlm = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        addView(arrowView, arrowPlm);

        setOnClickListener(new ActEntryClickListener(this));
    }

    public void bindData(ASDetailConfig config, CardItem data) {
        this.config = config;
        entryData = data;
        // Null data clears all state. Non-null data must carry ASHomeGalbeTixData, or the cast
        // throws ClassCastException.
        templateData = data != null ? (ASHomeGalbeTixData) data.getTypedData() : null;

        // The CMS switch is read on every bind, so a changed value takes effect at the next bind,
        // not on an already bound row.
        boolean isVisible = isEntryEnable();
        if (isVisible && templateData != null && templateData.getActInfo() != null &&
                !templateData.getActInfo().isEmpty()) {
            // 存在活动时显示入口
            ASHomeGalbeTixActInfo act = templateData.getActInfo().get(0);
            // Both fields must be non-empty; for example, a title with an empty code hides the
            // row, though the title text is still set below.
            setVisibility(StringUtil.isNotEmpty(act.getActCode()) &&
                    StringUtil.isNotEmpty(act.getActTitle()) ? VISIBLE : GONE);
            actTitleView.setText(act.getActTitle());
        } else {
            setVisibility(GONE);
        }
    }

    public void reportExposure(boolean isCurrentTab) {
        // A row hidden by bindData (switch off, no activity, or missing code or title) never
        // reports exposure.
        if (isCurrentTab && getVisibility() == View.VISIBLE) {
            // 活动入口曝光埋点
            TemplateDetailStats.activityExpose(config, entryData);
        }
    }

    /* (non-java doc)
     * 入口显示控制
     */
    private static boolean isEntryEnable() {
        // With default 0 the entry stays hidden unless the key holds exactly 1; any other value,
        // such as 2, also hides it.
        return CmsConfig.getInt("as_home_detail_activity_entry", 0) == 1;
    }

    /* (non-java doc)
     * 活动详情页
     */
    static String getDetailActivityUrl() {
        // Package-visible wrapper over the private lookup, so callers in this package can read the
        // page address without reaching the config key.
        return getActivityUrl();
    }

    private static String getActivityUrl() {
        // The second argument is the fallback address passed to CmsConfig alongside the key.
        return CmsConfig.getString("as_home_detail_activity_url",
                "https://pages.example/r/ai-studio-mobile/activity-detail?" +
                        "uc_biz_str=OPT:W_PAGE_REFRESH@0%7C" +
                        "OPT:BACK_BTN_STYLE@0%7C" +
                        "OPT:W_ENTER_ANI@1%7C" +
                        "OPT:TOOLBAR_STYLE@0%7C" +
                        "OPT:IMMERSIVE@1");
    }

    /* (non-java doc)
     * 模拟活动数据
     */
    public List<ASHomeGalbeTixActInfo> getMockActInfo() {
        List<ASHomeGalbeTixActInfo> actList = new ArrayList<>();
        ASHomeGalbeTixActInfo mockAct = new ASHomeGalbeTixActInfo();
        mockAct.setActCode("act_1755586981248");
        mockAct.setActTitle("山海文物活动，让文物动起来");
        actList.add(mockAct);
        return actList;
    }
}
