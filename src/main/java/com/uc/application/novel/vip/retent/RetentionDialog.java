package com.uc.application.novel.vip.retent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.member.model.bean.memberpage.sub.Tips;
import com.norveza.platform.member.model.retent.RetentionData;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.vip.views.MemberCheckProtocolDialog;

import cms.CmsConfig;

import novel.member.CountdownTimers;
import novel.member.MemberPageTracker;
import novel.member.MemberViewUtils;

import quark.novel.util.EmHighlightBuilder;
import quark.novel.util.SkinImageUtils;

import member.page.MemberPagePresenter;

import vip.checkstand.VipCheckstandTracker;

@SuppressLint("ViewConstructor")
public class RetentionDialog extends FrameLayout implements View.OnClickListener, SkinAware {
    private final RetentionData retentionData;
    private final MemberPagePresenter presenter;
    private final boolean isCreateOrderFlow;
    private CloseCallback closeCallback;
    private boolean protocolChecked = true;

    private View contentView;
    private View topView;
    private ImageView closeIcon;
    private TextView titleView;

    private ImageView leftBgView;
    private TextView voucherPriceView;
    private ImageView rightBgView;
    private TextView voucherTitleView;
    private TextView voucherDescView;
    private View countdownContainer;
    private TextView countdownRightView;

    private TextView payButton;
    private TextView protocolTipView;
    private TextView protocolLinkOne;
    private TextView protocolLinkTwo;
    private ImageView checkIcon;

    public RetentionDialog(Context context, @NonNull RetentionData retentionData, MemberPagePresenter presenter, boolean isCreateOrderFlow) {
        super(context);
        this.retentionData = retentionData;
        this.presenter = presenter;
        this.isCreateOrderFlow = isCreateOrderFlow;
        setBackgroundColor(0x80000000);

        setOnClickListener(this);
        LayoutInflater.from(context).inflate(R.layout.retention_dialog, this);

        contentView = findViewById(R.id.ll_root);
        topView = findViewById(R.id.view_top);
        closeIcon = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);

        leftBgView = findViewById(R.id.iv_bg_left);
        voucherPriceView = findViewById(R.id.tv_voucher_price);
        rightBgView = findViewById(R.id.iv_bg_right);
        voucherTitleView = findViewById(R.id.tv_voucher_title);
        voucherDescView = findViewById(R.id.tv_voucher_desc);
        countdownContainer = findViewById(R.id.view_countdown);
        TextView countdownLeftView = findViewById(R.id.tv_countdown_left);
        countdownRightView = findViewById(R.id.tv_countdown_right);

        payButton = findViewById(R.id.tv_pay);
        protocolTipView = findViewById(R.id.tv_protocol_tip);
        protocolLinkOne = findViewById(R.id.tv_protocol_1);
        protocolLinkTwo = findViewById(R.id.tv_protocol_2);
        checkIcon = findViewById(R.id.iv_check);

        voucherPriceView.setTypeface(MemberViewUtils.loadMemberTypeface());

        closeIcon.setOnClickListener(this);
        payButton.setOnClickListener(this);
        protocolLinkOne.setOnClickListener(this);
        protocolLinkTwo.setOnClickListener(this);
        checkIcon.setOnClickListener(this);

        boolean showProtocolCheckBox = CmsConfig.getBoolean("cms_android_on_review", true) || CmsConfig.getBoolean("cms_novel_member_compliance_switch", true);
        Logger.e("RetentionDialog", "showProtocolCheckBox=" + showProtocolCheckBox);
        if (showProtocolCheckBox) {
            protocolChecked = false;
            checkIcon.setVisibility(VISIBLE);
        }

        String price = MemberViewUtils.formatNumber(retentionData.getPayModeId() == 1 ? retentionData.getVoucher().getAliCurMoney() : retentionData.getVoucher().getWxCurMoney());
        String effectAmount =  retentionData.getVoucher().getDiscount();
        int amountType = retentionData.getVoucher().getType();
        try {
            effectAmount = MemberViewUtils.formatNumber(Double.parseDouble(effectAmount));
        } catch (Exception e) {}

        titleView.setText(EmHighlightBuilder.buildHighlight(retentionData.getRetention().getTitle(), amountType == 1 ? "" + effectAmount : effectAmount + ""));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (amountType == 1) {
            builder.append("");
            int from = builder.length();
            builder.setSpan(new AbsoluteSizeSpan(11, true), 0, from, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            builder.append(effectAmount);
            int to = builder.length();
            builder.setSpan(new AbsoluteSizeSpan(22, true), from, to, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            builder.append(effectAmount);
            int from = builder.length();
            builder.setSpan(new AbsoluteSizeSpan(22, true), 0, from, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            builder.append("");
            int to = builder.length();
            builder.setSpan(new AbsoluteSizeSpan(11, true), from, to, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        voucherPriceView.setText(builder);
        voucherTitleView.setText(retentionData.getVoucher().getName());
        voucherDescView.setText("" + retentionData.getMonthlyInfo().getOrgMoney() + "，现在只需￥" + price);
        if (isCreateOrderFlow) {
            payButton.setText("" + price);
        } else {
            payButton.setText("" + price + "");
        }

        if (!isCreateOrderFlow) {
            protocolLinkOne.setVisibility(GONE);
            protocolLinkTwo.setVisibility(GONE);
            Tips tips = retentionData.getMonthlyInfo().getTips();
            if (tips == null || tips.getPatchTip() == null || TextUtils.isEmpty(tips.getPatchTip().getText())) {
                protocolTipView.setVisibility(GONE);
            } else {
                protocolTipView.setText(tips.getPatchTip().getText());
            }
        }

        long endTs = retentionData.getVoucher().getExpiredTime() * 1000L;
        long currentTs = System.currentTimeMillis();
        if (endTs <= currentTs) {
            countdownRightView.setText("");
        } else {
            countDownTimer = new CountDownTimer(endTs - currentTs, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String remainTs = CountdownTimers.format(millisUntilFinished);
                    countdownRightView.setText(remainTs);
                }

                @Override
                public void onFinish() {
                    countdownRightView.setText("");
                }
            };
            countDownTimer.start();
        }

        applySkin();

        // 曝光事件
        if (isCreateOrderFlow) {
            MemberPageTracker.exposeCreateOrderFailed();
        } else {
            MemberPageTracker.exposeVipOrderCancelWindow();
        }
    }

    private void handleCancelAction() {
        presenter.clearState();
        VipCheckstandTracker.getInstance().trackPayConfirm();
        VipCheckstandTracker.getInstance().trackConfirmSuccess();
        String tag;
        if (isCreateOrderFlow) {
            tag = "create_vip_order_failed_wnd__";
        } else {
            tag = "vip_order_pay_cancel_wnd__";
        }
        presenter.reportRetention(retentionData, tag);
        if (isCreateOrderFlow) {
            MemberPageTracker.trackCreateOrderFailedConfirmClick();
        } else {
            MemberPageTracker.trackVipOrderCancelConfirmClick();
        }
    }

    private MemberCheckProtocolDialog protocolDialog ;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinImageUtils.applySkin(getContext(), this);
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtils.isFastClickView(view)) {
            return;
        }

        if (view == this) {
            return;
        }

        if (view == closeIcon) {
            if (closeCallback != null) {
                closeCallback.onClose(isCreateOrderFlow);
                if (isCreateOrderFlow) {
                    MemberPageTracker.trackCreateOrderFailedCloseClick();
                } else {
                    MemberPageTracker.trackVipOrderCancelCloseClick();
                }
            }
        } else if (view == payButton) {
            if (!protocolChecked) {
                if (protocolDialog == null || !protocolDialog.isShowing()) {
                    protocolDialog = new MemberCheckProtocolDialog(getContext());
                    protocolDialog.setOnAgreeClickListener(() -> {
                        protocolChecked = true;
                        updateProtocolCheck();
                        handleCancelAction();
                    });
                    protocolDialog.setOnDismissListener(() -> {
                        if (closeCallback != null) {
                            closeCallback.onClose(isCreateOrderFlow);
                        }
                    });
                    protocolDialog.showInGroup((ViewGroup) getParent());
                }
            } else {
                handleCancelAction();
            }
        } else if (view == protocolLinkOne) {
            NovelSDKEngine.getInstance().getUserService().showLoading();
        } else if (view == protocolLinkTwo) {
            NovelSDKEngine.getInstance().getUserService().hideLoading();
        } else if (view == checkIcon) {
            protocolChecked = !protocolChecked;
            updateProtocolCheck();
        }
    }

    private void updateProtocolCheck() {
        if (protocolChecked) {
            checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.vip_page_protocol_checked));
        } else {
            checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.vip_page_protocol_uncheck));
        }
    }

    private CountDownTimer countDownTimer;

    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        SkinImageUtils.removeSkin(getContext(), this);
        super.onDetachedFromWindow();
    }

    public void setOnItemClickListener(CloseCallback callback) {
        this.closeCallback = callback;
    }

    @Override
    public void applySkin() {
        int th_bg = getResources().getColor(R.color.CO9_1);
        int radius = DensityUtils.dpToPx(getContext(), 24);
        ShapeDrawable thBgDrawable = SkinHelper.createRoundRectDrawable(th_bg, radius, radius, radius, radius);
        contentView.setBackgroundDrawable(thBgDrawable);

        int btnBgColor = SkinHelper.applyAlpha(getResources().getColor(R.color.CO13), 0.1f);
        int btnRadius = DensityUtils.dpToPx(getContext(), 8);
        ShapeDrawable btnBgDrawable = SkinHelper.createRoundRectDrawable(btnBgColor, btnRadius, btnRadius, btnRadius, btnRadius);
        countdownContainer.setBackgroundDrawable(btnBgDrawable);

        boolean isNightMode = SkinHelper.isDarkContext(getContext());
        if (isNightMode) {
            topView.setBackground(null);
        } else {
            topView.setBackground(getResources().getDrawable(R.drawable.novel_vip_voucher_receive_top_bg));
        }


        int closeColor = getResources().getColor(R.color.CO1);
        closeIcon.setColorFilter(closeColor);

        String bgLeftUrl = "";
        String bgRightUrl = "";
        if (SkinHelper.isDarkContext(getContext())) {
            bgLeftUrl = "https://images.example/novel/vip_retent_bg_left_night.png";
            bgRightUrl = "https://images.example/novel/vip_retent_bg_right_night.png";
        } else {
            bgLeftUrl = "https://images.example/novel/vip_retent_bg_left.png";
            bgRightUrl = "https://images.example/novel/vip_retent_bg_right.png";
        }
        SkinImageUtils.loadImage(leftBgView, bgLeftUrl);
        SkinImageUtils.loadImage(rightBgView, bgRightUrl);

        updateProtocolCheck();
    }

    public interface CloseCallback {
        void onClose(boolean isCreateOrderFlow);
    }
}
