/*
 * Builds the content view of the gold coin reward dialog and wires up its two buttons.
 * GoldCoinAwardView inflates a layout, looks up its child views and colors them from the current
 * theme. setRewardTaskFinishInfo then fills the title, button text and coin count from a
 * RewardTaskFinishInfo. Tapping the reward button reports the click and shows a toast when there
 * is no network. Otherwise it asks the event service to show a video if one is available. The
 * close image is handed to a CloseClickListener that holds this view.
 */
package com.uc.application.novel.readerbusiness.opera.goldcoin;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import adconfig.AdFeatureFlags;
import ad.load.AdManager2;
import cms.CmsConfig;
import com.bririlin.browser.R;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import app.ad.noah.NoahNativeAdLoader;
import novel.reader.report.DalmeRiaReporter;
import quark.novel.util.ThemeDrawables;
import util.DimenUtil;

import java.util.HashMap;

public class GoldCoinAwardDialog extends BaseProDialog {

    protected GoldCoinAwardDialog() {
        super(null);
    }

    /**
     * Inner (non-static) class, so each instance is tied to an enclosing GoldCoinAwardDialog and
     * can only be created through one.
     */
    class GoldCoinAwardView extends RelativeLayout implements View.OnClickListener {

        private ImageView closeImage;

        private TextView titleText;

        private ImageView goldImage;

        private TextView goldNumText;

        private TextView goldUnitText;

        private TextView rewardButton;

        private View rootView;

        /**
         * Last info passed to setRewardTaskFinishInfo; null until that method is called.
         */
        private RewardTaskFinishInfo rewardInfo;

        public GoldCoinAwardView(Context context) {
            this(context, null);
        }

        /**
         * Every child lookup must come after the inflate call, because findViewById searches the
         * views the inflate just added to this layout. A layout missing any of these ids leaves a
         * null that the styling calls below then dereference.
         */
        public GoldCoinAwardView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater.from(context).inflate(R.layout.novel_gold_coin_award_success_dialog, this);
            closeImage = findViewById(R.id.gold_coin_award_close_img);
            titleText = findViewById(R.id.gold_coin_title);
            goldImage = findViewById(R.id.gold_coin_award_gold);
            goldNumText = findViewById(R.id.gold_coin_award_gold_num);
            goldUnitText = findViewById(R.id.gold_coin_award_gold_unit);
            rewardButton = findViewById(R.id.gold_coin_reward_button);
            rootView = findViewById(R.id.rl_gold_coin_award_root);

            titleText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            // The text color is picked once here from night mode: near-black in night mode,
            // near-white otherwise. Switching modes later does not recolor the button.
            rewardButton.setTextColor(Color.parseColor(NovelSDKEngine.getInstance().getEventService().isNightMode() ? "#FF070707" : "#FFF4F4F4"));
            // The button gets 10dp corners on all four sides; the root panel below uses 24dp.
            int roundRadius = DimenUtil.dpToPx(10.0F);
            rewardButton.setBackground(ResourceUtil.createRoundRectDrawable(roundRadius, roundRadius, roundRadius, roundRadius, ResourceUtil.getColor("default_purpleblue")));
            goldImage.setImageDrawable(ResourceUtil.getDrawable("novel_gold_coin_icon.webp", 480));
            // Outside the light theme the coin icon gets a dim filter. In the light theme, passing
            // null clears any filter.
            goldImage.setColorFilter(ThemeDrawables.isLightTheme() ? null : ThemeDrawables.createDimFilter(0.1f, false));
            goldNumText.setTextColor(ResourceUtil.getColor("novel_reader_gold_coin_num"));
            closeImage.setOnClickListener(new CloseClickListener(this));
            closeImage.setImageDrawable(ResourceUtil.getDrawable("novel_dialog_close.png", 480));
            closeImage.setColorFilter(ThemeDrawables.isLightTheme() ? null : ThemeDrawables.createDimFilter(0.1f, false));
            int radius = DimenUtil.dpToPx(24.0F);
            rootView.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("default_panel_white")));
            goldUnitText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            rewardButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The click is reported before the network check, so taps made while offline are
            // reported too.
            DalmeRiaReporter.reportGoldCoinWndClick(new HashMap<>());
            if (!NetworkUtil.isConnected()) {
                ToastManager.getInstance().showToast("网络不给力，请连网后再试", 1);
                return;
            }
            AdManager2 adManager = AdManager2.getInstance();
            boolean adEnabled = AdFeatureFlags.enabled;
            NoahNativeAdLoader adLoader = (NoahNativeAdLoader) adManager.getExtension(true);
            // Both sides are the same constant, so this always holds.
            if (TextUtils.equals("1008", "1008")) {
                CmsConfig.getValue("qk_novel_noah_slot_reward_video_goldcoin", "10000551");
                // The video is shown only when the event service reports one as available;
                // otherwise the tap does nothing more.
                if (NovelSDKEngine.getInstance().getEventService().isVideoAvailable()) {
                    NovelSDKEngine.getInstance().getEventService().showVideo();
                }
            }
        }

        /**
         * rewardInfo must not be null, because its getters are called right away. The values set
         * here replace the texts the layout started with.
         */
        public void setRewardTaskFinishInfo(RewardTaskFinishInfo rewardInfo) {
            this.rewardInfo = rewardInfo;
            String title = this.rewardInfo.getTitle();
            // A null or empty title falls back to the default success text.
            if (TextUtils.isEmpty(title)) {
                title = "领取成功";
            }
            titleText.setText(title);
            RewardTaskFinishInfo.VideoAdInfo videoAdInfo = this.rewardInfo.getVideoAdInfo();
            // Without video ad info, the button keeps the text the layout defines. With it, an
            // empty text falls back to the default label.
            if (videoAdInfo != null) {
                String text = videoAdInfo.getText();
                if (TextUtils.isEmpty(text)) {
                    text = "看视频领金币";
                }
                rewardButton.setText(text);
            }
            // The coin count is shown with a plus sign: coinNum 50 gives "+50" and 0 gives "+0".
            String goldNum = "+" + this.rewardInfo.getCoinNum();
            goldNumText.setText(goldNum);
        }
    }
}
