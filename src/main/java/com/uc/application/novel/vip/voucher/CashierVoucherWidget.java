/*
 * Renders the cashier's voucher row and the gift-prize row under it, following login state,
 * voucher data and the current skin. bind() fills both rows from a Voucher and a MemberPrize,
 * takes icons and titles from CheckoutConfHolder, and starts a CashierCountDownTimer that runs
 * until the voucher expires. Taps go through CashierVoucherClickListener to showCheckoutDialog().
 * The timer and the listener write the package-private countdownText, descText and lastClickTime.
 * Detaching pairs removeSkin with the applySkin from attaching and cancels the running timer.
 */
package com.uc.application.novel.vip.voucher;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.member.model.bean.memberpage.sub.MemberPrize;
import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.vip.VipCheckoutConf;

import java.util.List;

import b60.SkinAware;

import novel.member.CheckoutConfHolder;
import novel.member.MemberPageTracker;

import member.page.MemberPagePresenter;

import app.vip.voucher.VoucherDialog;

import quark.novel.util.SkinImageUtils;

/**
 * 优惠券 view
 */
public class CashierVoucherWidget extends LinearLayout implements SkinAware {

    /**
     * Passed to each VoucherDialog that showCheckoutDialog() opens.
     */
    private MemberPagePresenter cashierContext;

    private RelativeLayout voucherLayout;
    private ImageView couponIcon;
    private TextView couponTitle;
    /**
     * Written by CashierCountDownTimer on every tick and on finish.
     */
    TextView countdownText;
    private ImageView moreIcon;
    /**
     * Shows the login hint, the no-voucher hint or the discount text; CashierCountDownTimer hides
     * it when the voucher runs out.
     */
    TextView descText;
    /**
     * At most one live timer; bind() and onDetachedFromWindow() cancel it and set it to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Time in ms of the last accepted tap, read and written only by CashierVoucherClickListener
     * for its 500 ms debounce.
     */
    long lastClickTime;

    // 赠品优惠券
    private RelativeLayout presentLayout;
    private View voucherLine;
    private ImageView presentIcon;
    private TextView presentTitle;
    private TextView presentSubtitle;

    public CashierVoucherWidget(MemberPagePresenter cashierContext, Context context) {
        super(context);
        this.cashierContext = cashierContext;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext())
                .inflate(R.layout.novel_vip_cashier_voucher_layout, this);
        voucherLayout = (RelativeLayout)findViewById(R.id.novel_vip_cashier_voucher_rl);
        couponIcon = (ImageView)findViewById(R.id.novel_vip_cashier_voucher_img);
        couponTitle = (TextView)findViewById(R.id.novel_vip_cashier_voucher_title);
        countdownText = (TextView)findViewById(R.id.novel_vip_cashier_voucher_countdown);
        moreIcon = (ImageView)findViewById(R.id.novel_vip_cashier_voucher_more_img);
        descText = (TextView)findViewById(R.id.novel_vip_cashier_voucher_desc);
        voucherLayout.setOnClickListener(new CashierVoucherClickListener(this));

        // 赠品
        voucherLine = findViewById(R.id.novel_vip_voucher_line);
        presentLayout = (RelativeLayout)findViewById(R.id.novel_vip_cashier_present_rl);
        presentIcon = (ImageView)findViewById(R.id.novel_vip_cashier_present_img);
        presentTitle = (TextView)findViewById(R.id.novel_vip_cashier_present_title);
        presentSubtitle = (TextView)findViewById(R.id.novel_vip_cashier_present_subtitle);
    }

    public void bind(Voucher voucher, MemberPrize memberPrize) {
        // Exposure is tracked on every bind, including repeated binds with the same data.
        MemberPageTracker.exposeVoucherWindow();
        VipCheckoutConf checkoutConf = CheckoutConfHolder.getCheckoutConf();
        // An empty config value leaves the icon or title from the layout or an earlier bind.
        if (!TextUtils.isEmpty(checkoutConf.getCouponIcon())) {
            SkinImageUtils.loadImage(couponIcon, checkoutConf.getCouponIcon());
        }
        if (!TextUtils.isEmpty(checkoutConf.getCouponDesc())) {
            couponTitle.setText(checkoutConf.getCouponDesc());
        }

        // Cancel any earlier timer first: every branch below either hides the countdown or
        // replaces the timer, and two timers would write to the same countdownText.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Signed out, no timer is started, so the countdown stays hidden whatever the voucher
        // holds.
        if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            // 没有登录的时候，显示登录文案
            countdownText.setVisibility(GONE);
            descText.setVisibility(VISIBLE);
            descText.setTextColor(getContext().getResources().getColor(R.color.CO13));
            descText.setText("登录后查看优惠券");
        } else {
            if (voucher == null) {
                // 不存在代金券，显示文案：暂无可用优惠券
                countdownText.setVisibility(GONE);
                descText.setVisibility(VISIBLE);
                descText.setText("暂无可用优惠券");
                descText.setTextColor(getContext().getResources().getColor(R.color.CO3));
            } else {
                // Type 1 gives e.g. discount "5" to "立减5元", type 2 gives "8.5" to "8.5折"; any
                // other type leaves the buffer empty, so descText is shown with empty text.
                int type = voucher.getType();
                String discount = voucher.getDiscount();
                StringBuffer buffer = new StringBuffer();
                // With an empty discount, descText keeps the visibility and text from the layout
                // or an earlier bind.
                if (!TextUtils.isEmpty(discount)) {
                    // 存在代金券，显示代金券的“发放金额”
                    if (type == 1) {
                        buffer.append("立减").append(discount).append("元");
                    } else if (type == 2) {
                        buffer.append(discount).append("折");
                    }

                    descText.setVisibility(VISIBLE);
                    descText.setText(buffer.toString());
                    descText.setTextColor(getContext().getResources().getColor(R.color.CO13));
                }

                // The expiry is treated as seconds; the L suffix keeps the multiplication in long
                // arithmetic before it is compared with currentTimeMillis().
                long expiredTime = voucher.getExpiredTime() * 1000L;
                long currentTime = System.currentTimeMillis();
                // An already expired voucher hides both texts, while a timer that runs out in view
                // shows the expired label instead.
                if (expiredTime <= currentTime) {
                    countdownText.setVisibility(GONE);
                    descText.setVisibility(GONE);
                } else {
                    countdownText.setVisibility(VISIBLE);
                    // Runs for the remaining ms with 1 s ticks, e.g. a voucher 90 s from expiry
                    // gives a 90000 ms timer.
                    countDownTimer = new CashierCountDownTimer(this,expiredTime - currentTime, 1000);
                    countDownTimer.start();
                }
            }
        }

        // The prize icon is loaded even when the prize row ends up hidden below.
        VipCheckoutConf sendCheckoutConf = CheckoutConfHolder.getCheckoutConf();
        if (!TextUtils.isEmpty(sendCheckoutConf.getSendIcon())) {
            SkinImageUtils.loadImage(presentIcon, sendCheckoutConf.getSendIcon());
        }


        // 赠品优惠券，如果为空，则不显示
        if (memberPrize == null) {
            // The divider voucherLine is shown and hidden with the prize row, which shows only for
            // a non-null prize with a non-empty list and a non-empty title.
            presentLayout.setVisibility(GONE);
            voucherLine.setVisibility(GONE);
        } else {
            List<MemberPrize.Prize> prizeList = memberPrize.getPrizeList();
            if (prizeList == null || prizeList.size() <= 0) {
                // 里面不存在赠品
                presentLayout.setVisibility(GONE);
                voucherLine.setVisibility(GONE);
            } else {
                if (TextUtils.isEmpty(memberPrize.getTitle())) {
                    presentLayout.setVisibility(GONE);
                    voucherLine.setVisibility(GONE);
                } else {
                    // Prize exposure is tracked only when the row is really shown.
                    MemberPageTracker.exposePrizeWindow();
                    presentLayout.setVisibility(VISIBLE);
                    voucherLine.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(memberPrize.getTitle())) {
                        presentTitle.setText(memberPrize.getTitle());
                    }

                    if (!TextUtils.isEmpty(memberPrize.getDesc())) {
                        presentSubtitle.setText(memberPrize.getDesc());
                    }
                }
            }
        }

        // Reapplies the background and icon colour filters after this bind loaded new images.
        onThemeChanged();
    }

    void showCheckoutDialog() {
        // A new dialog is built on every call; only the listener's 500 ms debounce limits quick
        // repeated opens.
        VoucherDialog dialog = new VoucherDialog(getContext(), cashierContext);
        dialog.show();
        MemberPageTracker.trackVoucherUseClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with removeSkin in onDetachedFromWindow, then applies the current theme at once.
        SkinImageUtils.applySkin(getContext(), this);
        onThemeChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinImageUtils.removeSkin(getContext(), this);
        // Stops ticks from writing into a detached widget; only a later bind() starts a new timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onThemeChanged() {
        // Fetched again on every theme change so the resources current at that moment are used.
        setBackground(getResources().getDrawable(R.drawable.novel_member_item_background));
        if (couponIcon != null) {
            couponIcon.setColorFilter(SkinImageUtils.getSkinColorFilter(getContext()));
        }
        if (presentIcon != null) {
            presentIcon.setColorFilter(SkinImageUtils.getSkinColorFilter(getContext()));
        }
        if (moreIcon != null) {
            // moreIcon takes a fixed colour resource, not the skin colour filter used for the
            // other two icons.
            moreIcon.setColorFilter(getContext().getResources().getColor(R.color.CO1));
        }
    }
}
