/*
 * Bottom pay bar for a membership purchase: it shows the current price, a line with the original
 * price and the saving, a pay button whose text and enabled state follow order creation, and a
 * protocol check icon the user can toggle. A pay button click goes to OnPayClickListener, and
 * callers read isChecked to learn whether the protocol was ticked. Every constructor runs
 * initViews, which sets fixed pixel text sizes, decides from two CMS flags whether the check icon
 * shows, and then applies skin colors. The view registers for skin updates only while attached.
 */
package com.uc.application.novel.vip.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cms.CmsConfig;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.adapter.NovelSDKEngine;

import novel.member.MemberViewUtils;

import quark.novel.util.SkinImageUtils;

import util.ScreenUtil;

import b60.SkinAware;

public class MemberPayView extends ConstraintLayout implements View.OnClickListener, SkinAware {
    /**
     * May be null, in which case pay clicks are dropped.
     */
    private OnPayClickListener payClickListener;
    private TextView tipView;
    private TextView labelView;
    private TextView moneyView;
    private TextView descView;
    private TextView payButton;
    private TextView protocolLink1;
    private TextView protocolLink2;
    /**
     * Made visible only when the protocol check box is shown; otherwise it keeps its layout
     * visibility.
     */
    private ImageView checkIcon;

    // 是否勾选协议
    private boolean checked = true;

    public MemberPayView(Context context) {
        super(context);
        initViews(context);
    }

    public MemberPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MemberPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.member_pay_view, this);
        tipView = findViewById(R.id.tv_pay_tip);
        labelView = findViewById(R.id.tv_pay_label);
        moneyView = findViewById(R.id.tv_pay_money);
        descView = findViewById(R.id.tv_pay_desc);
        payButton = findViewById(R.id.tv_pay);
        protocolLink1 = findViewById(R.id.tv_protocol_1);
        protocolLink2 = findViewById(R.id.tv_protocol_2);
        checkIcon = findViewById(R.id.iv_check);
        // Only the price uses the member typeface.
        moneyView.setTypeface(MemberViewUtils.loadMemberTypeface());

        payButton.setOnClickListener(this);
        protocolLink1.setOnClickListener(this);
        protocolLink2.setOnClickListener(this);
        checkIcon.setOnClickListener(this);

        // 设置尺寸
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(getContext(), 16));
        // Each size is converted from dp and then set as raw pixels, so these texts do not follow
        // the user's font scale.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(getContext(), 8));
        moneyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(getContext(), 22));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(getContext(), 11));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(getContext(), 11));

        // The check box is hidden only when both flags read false, and a missing flag counts as
        // true. When it is hidden, checked keeps its initial true, so isChecked reports true
        // without any user action.
        boolean showProtocolCheckBox = true;
        if (!CmsConfig.getBoolean("cms_android_on_review", true) && !CmsConfig.getBoolean("cms_novel_member_compliance_switch", true)) {
            showProtocolCheckBox = false;
        }
        Logger.e("MemberPayView", "showProtocolCheckBox=" + showProtocolCheckBox);
        if (showProtocolCheckBox) {
            // 默认不勾选
            checked = false;
            checkIcon.setVisibility(VISIBLE);
        }
        // Beyond the background, this draws the check icon for the current state, so the first
        // drawable matches checked.
        onSkinChanged();
    }

    /**
     * Chooses the drawable for the current state; it runs on toggle, on setChecked and on each
     * skin change.
     */
    private void updateProtocolCheck() {
        if (checked) {
            checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.vip_page_protocol_checked));
        } else {
            checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.vip_page_protocol_uncheck));
        }
    }

    /**
     * The saving is originPrice minus toPrice, computed before formatting. For example, origin 30
     * and current 18 show 18 as the price and 12 as the saving, each formatted by
     * MemberViewUtils.formatNumber.
     */
    public void setPriceText(double originPrice, double toPrice) {
        // 价格现价
        moneyView.setText(MemberViewUtils.formatNumber(toPrice));
        // 原价，优惠多少钱
        String desc = "原价" + MemberViewUtils.formatNumber(originPrice) + "元，优惠立减" + MemberViewUtils.formatNumber(originPrice - toPrice) + "元";
        descView.setText(desc);
    }

    /**
     * Disabling the button while an order is being created blocks pay clicks, and the button text
     * shows which state it is in.
     */
    public void setPayEnabled(boolean enabled) {
        if (enabled) {
            payButton.setEnabled(true);
            payButton.setText("同意协议并立即开通");
        } else {
            payButton.setEnabled(false);
            payButton.setText("订单创建中");
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removeSkin in onDetachedFromWindow, so skin updates reach the view only
        // while it is attached.
        SkinImageUtils.applySkin(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils rejects are dropped for every target, the check icon included.
        if (!ClickUtils.isValidClick(v)) {
            return;
        }
        if (v == payButton) {
            if (payClickListener != null) {
                payClickListener.onPayClick();
            }
        } else if (v == protocolLink1) {
            NovelSDKEngine.getInstance().getUserService().showLoading();
        } else if (v == protocolLink2) {
            NovelSDKEngine.getInstance().getUserService().hideLoading();
        } else if (v == checkIcon) {
            // Flips the state and redraws the icon right away.
            checked = !checked;
            updateProtocolCheck();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinImageUtils.removeSkin(getContext(), this);
        super.onDetachedFromWindow();
    }

    /**
     * Redraws at once so the icon matches the new state.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateProtocolCheck();
    }

    public void setOnPayClickListener(OnPayClickListener listener) {
        this.payClickListener = listener;
    }

    @Override
    public void onSkinChanged() {
        setBackgroundColor(getResources().getColor(R.color.CO9));
        updateProtocolCheck();
    }

    public interface OnPayClickListener {
        void onPayClick();
    }
}
