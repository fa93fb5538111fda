/*
 * Header view for a rank page that shows a description and then either a tappable scheme link or a
 * two-option toggle built from the first two cycle items. bindData resets the selection and
 * chooses which of the two is visible. A tap on a toggle side goes through switchTab, which slides
 * the selBg highlight, restyles both labels and then reports the chosen item to RankContainer.
 * Skin changes are followed only while the view is attached, through applySkin.
 */
package com.norveza.platform.rank.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bravadex.android.template.core.TplColorConfig;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.rank.CycleSelectListener;
import com.norveza.platform.rank.RankContainer;
import com.norveza.platform.rank.data.CycleItem;
import com.norveza.platform.rank.data.SchemaDesc;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import appconfig.ConfigHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.ScreenUtil;

import app.service.api.EventService;

import locator.ServiceLocator;

public class CycleDescTitle extends LinearLayout implements SkinAware {

    /**
     * notifySelectedItem casts the registered listener to CycleSelectListener, so any listener
     * passed in must be of that type.
     */
    public interface OnSelectedChangeListener {

    }

    private TextWidget descText;
    private FrameLayout selLayout;
    private View selBg;
    private TextWidget selTextLeft;
    private TextWidget selTextRight;
    private LinearLayout schemeLayout;
    private TextWidget schemeText;
    private ImageView schemeArrow;

    private OnSelectedChangeListener selectListener;
    private Map<String, String> historyParams;
    private List<CycleItem> cycleItems;
    private SchemaDesc schemeDesc;
    /**
     * Tab taps set only 0 or 1, but bindData may set any index whose item is marked selected;
     * updateTabStyle styles only 0 and 1.
     */
    private int selectedIndex = 0;

    public CycleDescTitle(Context context) {
        super(context);

        initViews(context);
    }

    public CycleDescTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public CycleDescTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cycle_desc_title, this);

        descText = findViewById(R.id.desc);

        selLayout = findViewById(R.id.sel_layout);
        selBg = findViewById(R.id.sel_bg);
        selTextLeft = findViewById(R.id.sel_text_left);
        selTextRight = findViewById(R.id.sel_text_right);

        schemeLayout = findViewById(R.id.scheme_layout);
        schemeText = findViewById(R.id.scheme_text);
        schemeArrow = findViewById(R.id.scheme_arrow);

        // Taps always animate; a tap on the side already selected does nothing.
        selTextLeft.setOnClickListener(v -> switchTab(0, true));
        selTextRight.setOnClickListener(v -> switchTab(1, true));

        schemeLayout.setOnClickListener(v -> {
            // The tap proceeds only when ClickUtils.isFastClick() returns true.
            if (!ClickUtils.isFastClick()) {
                return;
            }

            if (schemeDesc == null || TextUtils.isEmpty(schemeDesc.getSchema())) {
                return;
            }

            SchemeNavigator.navigate(schemeDesc.getSchema());

            // A fresh map is sent to trackClick, empty when no history parameters were bound, so
            // the bound map itself is not passed on.
            Map<String, String> tapHisStatParams = historyParams;
            EventService eventService = ServiceLocator.get(EventService.class);
            if (eventService != null) {
                Map<String, String> scemeParams = new HashMap<>();
                if (tapHisStatParams != null && tapHisStatParams.size() > 0) {
                    scemeParams.putAll(tapHisStatParams);
                }
                eventService.trackClick("page_rank", "page_rank", "history_entry_clk",
                        scemeParams);
            }
        });

        // Initial colors match tab 0 being selected, the same colors updateTabStyle sets for index
        // 0.
        descText.setTextColor(getResources().getColor(R.color.CO3));
        selTextLeft.setTextColor(getResources().getColor(R.color.CO2));
        selTextRight.setTextColor(getResources().getColor(R.color.CO3));

        schemeText.setTextColor(getResources().getColor(R.color.CO21));

        if (FeatureSwitch.isEnabled()) {
            ViewGroup.LayoutParams layoutParams = schemeLayout.getLayoutParams();
            // The margin is applied only when the parent supplied margin-capable layout params.
            if (layoutParams instanceof MarginLayoutParams) {
                ((MarginLayoutParams) layoutParams).rightMargin = (int) AndroidUtils.getDimension2(R.dimen.dp_6);
            }
        }

        // Called here so the toggle backgrounds exist before the view is attached and registers
        // for skin changes.
        applySkin();
    }

    private void notifySelectedItem(int index) {
        // Out-of-range or unbound indexes are ignored silently.
        if (cycleItems == null || index < 0 || index >= cycleItems.size()) {
            return;
        }

        // Without a listener nothing is reported.
        if (selectListener != null) {
            CycleItem item = cycleItems.get(index);
            RankContainer.onCycleSelected(((CycleSelectListener) selectListener).container, index, item);
        }
    }

    private void switchTab(int index, boolean needAnim) {
        // Prevents a repeat animation and a duplicate notification for the current tab.
        if (selectedIndex == index) {
            return;
        }

        // Updated before the animation starts, so a tap during the 200 ms slide already sees the
        // new index.
        selectedIndex = index;

        if (needAnim) {
            // Slides by one highlight width: toward index 1 it moves 0 to width, toward index 0 it
            // moves width to 0.
            float startX = index == 0 ? selBg.getWidth() : 0;
            float endX = index == 0 ? 0 : selBg.getWidth();
            ObjectAnimator anim = ObjectAnimator.ofFloat(selBg, "translationX", startX, endX);
            anim.setDuration(200);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    updateTabStyle();
                    notifySelectedItem(selectedIndex);
                }
            });
            anim.start();
        } else {
            updateTabStyle();
            notifySelectedItem(selectedIndex);
        }
    }

    private void updateTabStyle() {
        if (selectedIndex == 0) {
            selTextLeft.setTextColor(getResources().getColor(R.color.CO2));
            selTextRight.setTextColor(getResources().getColor(R.color.CO3));
            selBg.setTranslationX(0);
        } else if (selectedIndex == 1) {
            selTextLeft.setTextColor(getResources().getColor(R.color.CO3));
            selTextRight.setTextColor(getResources().getColor(R.color.CO2));

            // The width is 0 before layout, so a 41dp fallback keeps the highlight over the
            // right-hand label.
            int bgWidth = selBg.getWidth();
            if (bgWidth == 0) {
                bgWidth = (int) ScreenUtil.dp2px(getContext(), 41F);
            }

            selBg.setTranslationX(bgWidth);
        }
    }

    public void setDesc(String desc) {
        // Null or empty text clears the label, so text from an earlier bind is not left behind.
        if (!TextUtils.isEmpty(desc)) {
            descText.setText(desc);
        } else {
            descText.setText("");
        }
    }

    public CycleItem getCurrentCycleItem() {
        // Returns null when nothing is bound or the index falls outside the list.
        if (cycleItems != null && selectedIndex >= 0 && cycleItems.size() > selectedIndex) {
            return cycleItems.get(selectedIndex);
        }

        return null;
    }

    public void bindData(String desc, List<CycleItem> cycleList, SchemaDesc scheme, Map<String, String> tapHisStatParams) {
        // Reset first so the previous selection does not carry over to new data.
        selectedIndex = 0;
        cycleItems = cycleList;
        schemeDesc = scheme;
        historyParams = tapHisStatParams;

        setDesc(desc);

        // A scheme with both a name and a link takes priority; the toggle is hidden even when
        // cycle items exist.
        if (scheme != null && !TextUtils.isEmpty(scheme.getName()) && !TextUtils.isEmpty(scheme.getSchema())) {
            // 显示scheme
            schemeLayout.setVisibility(VISIBLE);
            selLayout.setVisibility(GONE);

            schemeText.setText(scheme.getName());

        } else {
            // 显示tab
            schemeLayout.setVisibility(GONE);

            // The toggle needs at least two items and labels only the first two.
            if (cycleList != null && cycleList.size() >= 2) {
                selLayout.setVisibility(VISIBLE);

                selTextLeft.setText(cycleList.get(0).getName());
                selTextRight.setText(cycleList.get(1).getName());

                // The first item marked selected wins; if none is marked, index 0 stays selected.
                for (int i = 0; i < cycleList.size(); i++) {
                    if (cycleList.get(i).isSelect()) {
                        selectedIndex = i;
                        break;
                    }
                }

                // Applies the style without notifying the listener, so binding never reports a
                // selection.
                updateTabStyle();
            } else {
                selLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the unregister in onDetachedFromWindow so a detached view stops receiving
        // skin changes.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (descText != null) {
            // Reapplies the adaptive sizes after a configuration change: 11 for the description
            // and 12 for the other labels.
            descText.setAdaptiveTextSize(11);
        }
        if (schemeText != null) {
            schemeText.setAdaptiveTextSize(12);
        }
        if (selTextLeft != null) {
            selTextLeft.setAdaptiveTextSize(12);
        }
        if (selTextRight != null) {
            selTextRight.setAdaptiveTextSize(12);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void applySkin() {
        // sel layout
        int roundCor = DensityUtils.dp2px(getContext(), 100);
        // The container and the sliding highlight share the same large corner radius but use
        // different colors.
        selLayout.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO8), roundCor, roundCor, roundCor, roundCor));
        selBg.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO9), roundCor, roundCor, roundCor, roundCor));

        if (FeatureSwitch.isEnabled()) {
            TplColorConfig colorConfig = ServiceLocator.get(TplColorConfig.class);
            // Night mode uses the second configured color and day mode the first, for both the
            // scheme text and the arrow tint.
            schemeText.setTextColor(ConfigHelper.isNightMode() ? colorConfig.getColors()[1] : colorConfig.getColors()[0]);
            schemeArrow.setImageDrawable(AndroidUtils.tintDrawable(getResources().getDrawable(R.drawable.icon_desc_arrow), ConfigHelper.isNightMode() ? colorConfig.getColors()[1] : colorConfig.getColors()[0]));
        } else {
            // Without the feature switch the arrow is untinted and the scheme text keeps the color
            // set in initViews.
            schemeArrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc_arrow));
        }
    }
}
