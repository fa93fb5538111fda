/*
 * Shows a vertical black list of resolution rows, one per mode in a fixed show order, each
 * inflated from a layout and built once in the constructor. updateItems binds the supplied mode
 * configs onto the matching rows, hides unavailable ones and routes clicks through a
 * ResolutionClickHandler, which applies any rights check before the callback. applyMargins places
 * the list below the top bar and the status bar.
 */
package com.alrivik.feature.study.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.alrivik.ui.resource.ResourceUtil;

import app.keyboard.SystemBarUtil;

import dimen.DimenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.camera.viewmodel.ChatContext2;

import margin.MarginAwareView;

/**
 * 相机多清晰度选择View
 */
public class ResolutionSelectView extends LinearLayout implements MarginAwareView {

    private final ResolutionClickHandler mHandler;
    private final ChatContext2 mViewModel;
    /**
     * Parallel to mShowItems: the row at index i shows the mode at the same index.
     */
    private final List<ResolutionItemView> mViewItems;


    public ResolutionSelectView(Context context, ChatContext2 viewModel) {
        super(context);
        this.mViewModel = viewModel;
        mHandler = new ResolutionClickHandler(viewModel);
        setOrientation(LinearLayout.VERTICAL);
        // mShowItems is already filled here because field initializers run before the constructor
        // body, even though the field is declared further down.
        mViewItems = new ArrayList<>(mShowItems.size());
        for(int i = 0; i < mShowItems.size(); i++) {
            ResolutionItemView itemView = new ResolutionItemView(context);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            int densityDpi = ResourceUtil.sDensityDpi;
            layoutParams.topMargin = DimenUtils.dpToPx(10);
            // Every row gets a 10dp top margin; only the last row also gets a 10dp bottom margin.
            if (i == mShowItems.size() - 1) {
                layoutParams.bottomMargin = DimenUtils.dpToPx(10);
            }
            addView(itemView.getRoot(), layoutParams);
            mViewItems.add(itemView);
        }
        int densityDpi = ResourceUtil.sDensityDpi;
        setPadding(DimenUtils.dpToPx(20), 0, DimenUtils.dpToPx(20), 0);
        setBackgroundColor(Color.BLACK);
    }

    public void updateItems(HashMap<CAPTURE_MODE, CaptureModeConfig> supportMode, CAPTURE_MODE currentMode, final CaptureModeCallback listener) {

        // Only modes present in the map are touched; rows for missing modes keep their previous
        // binding, visibility and click listener.
        for (Map.Entry<CAPTURE_MODE, CaptureModeConfig> entry : supportMode.entrySet()) {
            CAPTURE_MODE mode = entry.getKey();
            // Modes outside the show list are skipped. Example: with HIGH_QUALITY available and
            // LOW unavailable, row 0 is bound and shown, row 3 is hidden, and rows 1 and 2 stay as
            // they were.
            if (mShowItems.contains(mode)) {
                int index = mShowItems.indexOf(mode);
                ResolutionItemView itemView = mViewItems.get(index);
                CaptureModeConfig config = supportMode.get(mode);
                if (config != null && config.isAvailable()) {
                    // The current mode is marked active, which gives its row the highlighted
                    // background.
                    itemView.bindConfig(config, mode == currentMode);
                    itemView.setItemVisibility(View.VISIBLE);
                    // The lambda captures this entry's mode and config, so each row reports its
                    // own mode.
                    itemView.setItemClickListener(view -> mHandler.onModeSelected(mode, config, listener));
                } else {
                    itemView.setItemVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Fixed display order; a mode's index here selects its row.
     */
    private final List<CAPTURE_MODE> mShowItems = new ArrayList<CAPTURE_MODE>() {{
        add(CAPTURE_MODE.HIGH_QUALITY);
        add(CAPTURE_MODE.NORMAL);
        add(CAPTURE_MODE.MIDDLE);
        add(CAPTURE_MODE.LOW);
    }};


    @Override
    public void onWindowInsets(Map margins) {

    }

    @Override
    public void applyMargins(Map<Object, Integer> margins) {
        MarginLayoutParams layoutParams = ((MarginLayoutParams) getLayoutParams());
        // The top margin is the top bar margin plus the status bar height; the key must be
        // present, or unboxing null throws.
        layoutParams.topMargin = margins.get("TOP_BAR_MARGIN") + SystemBarUtil.getStatusBarHeight();
    }

    public static class ResolutionItemView {
        private final ViewGroup root;
        private final TextView titleView;
        private final TextView pixelView;
        private final TextView subTitleView;
        private final ImageView vipIcon;

        public ResolutionItemView(Context context) {
            root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.camera_resolution_select_item, null);
            titleView = root.findViewById(R.id.camera_resolution_select_title);
            subTitleView = root.findViewById(R.id.camera_resolution_select_sub_title);
            pixelView = root.findViewById(R.id.camera_resolution_select_px);
            vipIcon = root.findViewById(R.id.camera_resolution_vip_icon);
        }

        public void bindConfig(CaptureModeConfig config, boolean isActive) {
            String title = config.getTitle();
            titleView.setText(title);
            subTitleView.setText(config.getSubTitle());
            // Example: a 4000 by 3000 size shows as "4000*3000 px".
            String pxInfo = String.format(Locale.CHINA, "%d*%d px", config.getSize().getWidth(), config.getSize().getHeight());
            pixelView.setText(pxInfo);
            // The active row gets a 12dp rounded #444444 background, and other rows have theirs
            // cleared so a rebound row does not keep an old highlight.
            if (isActive) {
                int radius = ResourceUtil.sDensityDpi;
                radius = DimenUtils.dpToPx(12);
                Drawable background = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#444444"));
                root.setBackgroundDrawable(background);
            } else {
                root.setBackgroundDrawable(null);
            }
            // The VIP icon follows the config's VIP flag on each bind.
            if (config.isVip()) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        }

        public View getRoot() {
            return root;
        }

        public void setItemClickListener(View.OnClickListener onClickListener) {
            root.setOnClickListener(onClickListener);
        }

        public void setItemVisibility(int visibility) {
            root.setVisibility(visibility);
        }
    }
}
