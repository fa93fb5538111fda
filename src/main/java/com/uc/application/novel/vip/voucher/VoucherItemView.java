/*
 * Shows one voucher in a list: bindVoucher() fills name, description and amount, picks the
 * fixed-amount or discount label by type, and runs its own countdown until expiry. Each bind
 * cancels the item's earlier timer before it starts a new one, so a reused item never has two
 * timers writing its countdownText; new timers are also handed to CountdownTimers.add. Attaching
 * and detaching pair the skin helper calls, and detaching also cancels the timer.
 */
package com.uc.application.novel.vip.voucher;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;

import b60.SkinAware;

import quark.novel.util.SkinImageUtils;

import novel.member.CountdownTimers;
import novel.member.MemberViewUtils;

/**
 * 优惠券 item view
 */
public class VoucherItemView extends RelativeLayout implements SkinAware {

    private TextView moneyText;
    private TextView descText;
    private TextView titleText;
    private TextView countdownText;
    private ImageView selectIcon;
    private TextView discountText;
    private TextView decrementText;

    /**
     * Timer from the latest bindVoucher(); null after a bind of an expired voucher.
     */
    private CountDownTimer countDownTimer;

    public VoucherItemView(Context context) {
        super(context);
        initView();
    }

    public VoucherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoucherItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.novel_vip_voucher_item, this);
        moneyText = findViewById(R.id.novel_vip_voucher_money);
        titleText = findViewById(R.id.novel_vip_voucher_title);
        descText = findViewById(R.id.novel_vip_voucher_desc);
        countdownText = findViewById(R.id.novel_vip_countdown);
        selectIcon = findViewById(R.id.novel_voucher_select_img);
        discountText = findViewById(R.id.novel_vip_voucher_discount);
        decrementText = findViewById(R.id.novel_vip_voucher_decrement);

        // Typeface and fake bold are set once here, not on each bind.
        moneyText.setTypeface(MemberViewUtils.loadMemberTypeface());
        moneyText.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        SkinImageUtils.applySkin(getContext(), this);
        onThemeChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only this item's timer is cancelled; timers of other items keep running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        SkinImageUtils.removeSkin(getContext(), this);
    }

    @Override
    public void onThemeChanged() {
        if (selectIcon != null) {
            selectIcon.setColorFilter(SkinImageUtils.getSkinColorFilter(getContext()));
        }
    }

    public void bindVoucher(Voucher voucher) {
        // A null voucher leaves every view as it was.
        if (voucher == null) {
            return;
        }

        // Empty name or description keep the earlier text, which a reused item may still hold.
        if (!TextUtils.isEmpty(voucher.getDesc())) {
            descText.setText(voucher.getDesc());
        }
        if (!TextUtils.isEmpty(voucher.getName())) {
            titleText.setText(voucher.getName());
        }
        int type = voucher.getType();
        String discount = voucher.getDiscount();
        if (!TextUtils.isEmpty(discount)) {
            // A numeric discount such as "8.50" is parsed to 8.5 and passed to
            // MemberViewUtils.formatNumber; text that fails to parse is shown unchanged.
            try {
                double aDouble = Double.parseDouble(discount);
                discount = MemberViewUtils.formatNumber(aDouble);
            } catch (Exception e) {
                // 解析失败时保留原始折扣文案
            }
        }
        // 折扣
        if (type == 1) {
            // 立减
            moneyText.setText(discount);
            // Type 1 shows the amount with the reduction label, type 2 with the discount label.
            moneyText.setVisibility(VISIBLE);
            discountText.setVisibility(GONE);
            decrementText.setVisibility(VISIBLE);
        } else if (type == 2) {
            // 折扣
            moneyText.setText(discount);
            moneyText.setVisibility(VISIBLE);
            discountText.setVisibility(VISIBLE);
            decrementText.setVisibility(GONE);
        } else {
            // Any other type hides the amount and both labels.
            discountText.setVisibility(GONE);
            decrementText.setVisibility(GONE);
            moneyText.setVisibility(GONE);
        }

        // The expiry is treated as seconds; the L suffix keeps the product in long arithmetic
        // before it is compared with currentTimeMillis().
        long expiredTime = voucher.getExpiredTime() * 1000L;
        long currentTime = System.currentTimeMillis();
        // Runs on every bind, so an expired voucher bound to a reused item also stops the earlier
        // voucher's countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (expiredTime <= currentTime) {
            // The return also skips the select icon and onThemeChanged() below.
            countdownText.setText("已过期");
            return;
        } else {
            // Runs for the remaining ms with 1 s ticks, e.g. 90 s left gives a 90000 ms timer.
            countDownTimer = new CountDownTimer(expiredTime - currentTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String s = CountdownTimers.format(millisUntilFinished);
                    countdownText.setText(s);
                    Log.e("VipCountDown", "onTick item" + s);
                }

                @Override
                public void onFinish() {
                    countdownText.setText("已过期");
                }
            };
            countDownTimer.start();
            // Registered with CountdownTimers as well.
            CountdownTimers.add(countDownTimer);
        }
        // Picked from isSelected() on every bind that reaches this line.
        int iconRes =
                voucher.isSelected() ? R.drawable.novel_voucher_selected : R.drawable.novel_voucher_unselected;
        selectIcon.setBackgroundResource(iconRes);
        onThemeChanged();
    }
}
