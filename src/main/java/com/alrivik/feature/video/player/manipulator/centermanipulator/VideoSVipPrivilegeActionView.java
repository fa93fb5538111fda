/*
 * Renders the purchase button of the privilege panel and picks which text it shows. refreshState
 * runs once from the constructor and again on each refresh() call. It reads login state from
 * AccountManager, membership data from MemberModel and text sets from SoldConfigHelper. From these
 * it either hides the view, shows a fixed open-now title, or passes one CommonData to
 * bindCommonData. bindCommonData fills the title, subtitle and label from that data and the
 * configured price. It falls back to the open-now state whenever the title or price is missing or
 * invalid.
 */
package com.alrivik.feature.video.player.manipulator.centermanipulator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.sold.SoldConfigHelper;
import com.alrivik.feature.video.cloudcms.sold.SoldConfigData;
import com.alrivik.ui.resource.ResourceUtil;

import device.packages.PackageInfoUtils;

public class VideoSVipPrivilegeActionView extends ConstraintLayout {
    private TextView labelView;
    private TextView titleView;
    private TextView subtitleView;

    public VideoSVipPrivilegeActionView(Context context) {
        this(context, null);
    }

    public VideoSVipPrivilegeActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSVipPrivilegeActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children, so the findViewById lookups
        // below resolve inside this view; the refreshState call then sets the initial state before
        // the view is shown.
        LayoutInflater.from(getContext()).inflate(R.layout.video_vip_privilege_action_view_layout, this);
        labelView = (TextView) findViewById(R.id.tv_video_vip_privilege_action_label);
        titleView = (TextView) findViewById(R.id.tv_video_vip_privilege_action_title);
        subtitleView = (TextView) findViewById(R.id.tv_video_vip_privilege_action_subtitle);
        subtitleView.getPaint().setFakeBoldText(true);
        refreshState();
    }

    /**
     * Re-runs the constructor's state selection, reading login, member and sold-config data afresh
     * on each call.
     */
    public void refresh() {
        refreshState();
    }

    /**
     * With the sold config on, the view is made visible first and each branch then binds a text
     * set, shows the open-now text or hides it; when the config is off, only login and super-VIP
     * status decide.
     */
    private void refreshState() {
        if (SoldConfigHelper.isSoldEnabled()) {
            setVisibilitySafe(this, VISIBLE);
            if (!AccountManager.getInstance().isLogin()) {
                // 未登录
                showOpenNowState();
                return;
            }
            // A null package info for this package name leads to the plain open-now text instead
            // of any priced offer.
            if (PackageInfoUtils.getPackageInfoOrNull("com.eg.android.AlipayGphone", 1) == null) {
                // 支付宝未安装
                showOpenNowState();
                return;
            }
            // 已登录
            if (MemberModel.getInstance().isSuperVip()) {
                // 是会员
                if (TextUtils.equals(getSubscribeStatusSuperVip(), "TERMINATED")) {
                    // Example: expiry 1,000,000 and server time 900,000 give 100,000, which shows
                    // the expiring text if the threshold is at least 100,000; zero or negative
                    // time left falls through to the MONTH_ONCE check.
                    long leftTime = getSuperVipExpAt() - getServerCurTime();
                    if (leftTime <= SoldConfigHelper.getRemainingThreshold() && leftTime > 0) {
                        // 显示即将过期的文案
                        SoldConfigData.CommonData commonData = SoldConfigHelper.getExpiredCommonData();
                        bindCommonData(commonData);
                        return;
                    }
                }
                // Only a MONTH_ONCE member status gets a text here; any other status of a super
                // VIP hides the whole view.
                if (TextUtils.equals(getMemberStatusSuperVip(), "MONTH_ONCE")) {
                    SoldConfigData.CommonData commonData = SoldConfigHelper.getMonthOnceCommonData();
                    bindCommonData(commonData);
                } else {
                    // 隐藏
                    setVisibilitySafe(this, GONE);
                }
            } else {
                // 非会员
                if (getSuperVipExpAt() <= 0) {
                    // 新用户文案
                    SoldConfigData.CommonData commonData = SoldConfigHelper.getNewUserCommonData();
                    bindCommonData(commonData);
                } else {
                    String status = getSubscribeStatusSuperVip();
                    if (TextUtils.equals(status, "FREEZE")) {
                        // 冻结文案
                        SoldConfigData.CommonData commonData = SoldConfigHelper.getFreezeCommonData();
                        bindCommonData(commonData);
                    } else if (TextUtils.equals(status, "TERMINATED")) {
                        // 过期文案
                        SoldConfigData.CommonData commonData = SoldConfigHelper.getTerminatedCommonData();
                        bindCommonData(commonData);
                    } else {
                        // Subscription statuses other than FREEZE and TERMINATED get the open-now
                        // text.
                        showOpenNowState();
                    }
                }
            }
        } else {
            // 售卖配置未开启
            if (!AccountManager.getInstance().isLogin() || !MemberModel.getInstance().isSuperVip()) {
                showOpenNowState();
                setVisibilitySafe(this, VISIBLE);
            } else {
                // 隐藏
                setVisibilitySafe(this, GONE);
            }
        }
    }

    /**
     * Shows the title alone with the open-now string at the d16 size and hides the label and
     * subtitle; each invalid-data path in bindCommonData ends here.
     */
    private void showOpenNowState() {
        setVisibilitySafe(titleView, VISIBLE);
        setVisibilitySafe(labelView, GONE);
        setVisibilitySafe(subtitleView, GONE);
        setTextIfNotEmpty(titleView, ResourceUtil.getString(R.string.video_vip_privilege_open_now));
        float textSize = ResourceUtil.getDimension(R.dimen.d16);
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private String getMemberStatusSuperVip() {
        return MemberModel.getInstance().getMemberStatus();
    }

    private long getSuperVipExpAt() {
        return MemberModel.getInstance().getSuperVipExpAt();
    }

    private String getSubscribeStatusSuperVip() {
        return MemberModel.getInstance().getSubscribeStatus();
    }

    private long getServerCurTime() {
        return MemberModel.getInstance().getServerCurTime();
    }

    @SuppressLint("LongLogTag")
    private void bindCommonData(@NonNull SoldConfigData.CommonData commonData) {
        String titleContent = commonData.title;
        if (TextUtils.isEmpty(titleContent)) {
            // 标题不能为空
            showOpenNowState();
            return;
        }
        String price = SoldConfigHelper.getPrice();
        if (TextUtils.isEmpty(price)) {
            // 价格为空，显示"立即开通"
            showOpenNowState();
            return;
        }
        double priceValue;
        try {
            priceValue = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            // An unparsable price becomes -1 so that the negative check below sends it to the
            // open-now state, e.g. "abc" gives -1.
            priceValue = -1.0;
        }
        if (priceValue < 0.0d) {
            // 价格无效，显示"立即开通"
            showOpenNowState();
            return;
        }
        String subtitleArg = SoldConfigHelper.getSubtitleFormatArg();
        String subtitleValue = commonData.subtitle;
        if (!TextUtils.isEmpty(subtitleValue)) {
            if (subtitleValue.contains("%s")) {
                // Only a subtitle containing %s is formatted, with the single configured argument.
                subtitleValue = String.format(subtitleValue, subtitleArg);
            }
        } else {
            subtitleValue = null;
        }
        // 二级标题
        setVisibilitySafe(subtitleView, TextUtils.isEmpty(subtitleValue) ? GONE : VISIBLE);
        setTextIfNotEmpty(subtitleView, subtitleValue);
        // 一级标题
        if (titleContent.contains("%s")) {
            CharSequence finalTitleValue;
            // Prices above 0.01 are shown inside the title; a price of 0.01 or less, zero
            // included, replaces the title with the free-trial string.
            if (!(priceValue <= 0.01)) {
                int start = titleContent.indexOf("%s");
                // Example: title "Only %s/month" and price "9.9" give start 5 and end 8, and the
                // formatted "Only 9.9/month" holds "9.9" at 5 to 8, provided no text before %s
                // changes length when formatted.
                int end = start + String.valueOf(price).length();
                SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(titleContent, price));
                // The text before and after the price gets one colour and the price range gets a
                // second colour.
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF714A3E")), 0, start,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE33F2D")), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF714A3E")), end, ssb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                finalTitleValue = ssb;
            } else {
                finalTitleValue = ResourceUtil.getString(R.string.video_vip_privilege_free_trial);
            }
            setTextIfNotEmpty(titleView, finalTitleValue);
        } else {
            setTextIfNotEmpty(titleView, titleContent);
        }
        setVisibilitySafe(titleView, VISIBLE);
        // The title uses d14 when a subtitle is shown and d16 when it stands alone, the same size
        // as the open-now state.
        float titleTextSize =
                ResourceUtil.getDimension(TextUtils.isEmpty(subtitleValue) ? R.dimen.d16 : R.dimen.d14);
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        // 底标
        String label = commonData.label;
        String labelArg = SoldConfigHelper.getLabelArg();
        // The label is hidden when it is empty, when it has %s but no argument, or when the price
        // is 0.01 or less; && binds tighter than ||.
        if (TextUtils.isEmpty(label) || label.contains("%s") && TextUtils.isEmpty(labelArg) || priceValue <= 0.01) {
            setVisibilitySafe(labelView, GONE);
            return;
        }
        label = label.contains("%s") ? String.format(label, labelArg) : label;
        setTextIfNotEmpty(labelView, label);
        setVisibilitySafe(labelView, VISIBLE);
    }

    /**
     * A null view or empty text leaves the current text as it is.
     */
    private void setTextIfNotEmpty(@Nullable TextView textView, CharSequence charSequence) {
        if (textView != null && !TextUtils.isEmpty(charSequence)) {
            textView.setText(charSequence);
        }
    }

    /**
     * Null views are ignored, setVisibility is called only when the value changes, and any
     * exception from these calls is caught and dropped.
     */
    private void setVisibilitySafe(@Nullable View view, int visibility) {
        if (view == null) {
            return;
        }
        try {
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        } catch (Exception e) {
        }
    }
}
