/*
 * Row view for one coupon prize. The constructor inflates the layout through a skin-wrapped
 * context and caches the child views. bindPrize then fills the prefix label, amount and title from
 * a prize, and sets both side containers to a height derived from the screen width.
 */
package com.uc.application.novel.vip.voucher.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.application.novel.operate.QuarkNormalNoticeBean;

import appenv.ScreenInfo;

import novel.member.MemberViewUtils;

import quark.novel.util.ScreenUtils;
import quark.novel.util.SkinImageUtils;
import quark.novel.util.ThemeDrawables;

/**
 * 代金券奖品Item
 */
public class VoucherReceiveItemView extends RelativeLayout {
    private TextView decrementView;
    private TextView moneyView;
    private TextView discountView;
    private TextView titleView;
    private LinearLayout leftContainer;
    private View rightContainer;

    public VoucherReceiveItemView(Context context) {
        super(context);
        LayoutInflater.from(getSkinContext()).inflate(R.layout.novel_vip_voucher_receive_item, this);
        decrementView = findViewById(R.id.novel_vip_voucher_decrement);
        moneyView = findViewById(R.id.novel_vip_voucher_money);
        // The member typeface and fake bold are set once here, so every later bind keeps them.
        moneyView.setTypeface(MemberViewUtils.loadMemberTypeface());
        moneyView.getPaint().setFakeBoldText(true);
        discountView = findViewById(R.id.novel_vip_voucher_discount);
        titleView = findViewById(R.id.novel_vip_voucher_receive_title);
        leftContainer = findViewById(R.id.novel_voucher_receive_left_container);
        rightContainer = findViewById(R.id.novel_voucher_receive_right_container);
    }

    private Context getSkinContext() {
        return SkinImageUtils.wrapSkinContext(getContext());
    }

    /**
     * position is not read. A null prize returns at once and leaves the view showing whatever it
     * held before.
     */
    public void bindPrize(QuarkNormalNoticeBean.Prize prize, int position) {
        if (prize == null) {
            return;
        }
        String money = prize.getPrizeValue();
        // The value is reformatted only when it parses as a double: "5.00" becomes 5.0 and goes
        // through formatNumber, while "abc" throws and is shown unchanged.
        try {
            money = MemberViewUtils.formatNumber(Double.parseDouble(money));
        } catch (Exception ignore) {
        }
        int prizeType = prize.getPrizeType();
        // Type 44 and any unlisted type show the "立减￥" prefix with the discount view hidden; only
        // type 45 shows "立享" plus the discount view. Every branch sets both visibilities, so
        // rebinding a view that held another type fully resets it.
        if (prizeType == 44) {
            decrementView.setVisibility(VISIBLE);
            decrementView.setText("立减￥");
            discountView.setVisibility(GONE);
            moneyView.setText(money);
        } else if (prizeType == 45) {
            decrementView.setVisibility(VISIBLE);
            decrementView.setText("立享");
            discountView.setVisibility(VISIBLE);
            moneyView.setText(money);
        } else {
            decrementView.setVisibility(VISIBLE);
            discountView.setVisibility(GONE);
            decrementView.setText("立减￥");
            moneyView.setText(money);
        }
        // An empty name leaves the title as the layout or the previous bind set it.
        if (!TextUtils.isEmpty(prize.getPrizeName())) {
            titleView.setText(prize.getPrizeName());
        }
        int offset = ScreenUtils.NONE;
        // Height is the screen width minus 142dp, scaled by 252/804 with integer division. For
        // example, 1080px at density 3 gives (1080 - 426) * 252 / 804 = 204px.
        int width = (ScreenInfo.displayMetrics.widthPixels
                - ThemeDrawables.dpToPx(142.0F)) * 252 / 804;
        // The height is set only when the params are RelativeLayout.LayoutParams; other param
        // types keep their existing height.
        if (leftContainer.getLayoutParams() instanceof LayoutParams) {
            leftContainer.getLayoutParams().height = width;
        }
        if (rightContainer.getLayoutParams() instanceof LayoutParams) {
            rightContainer.getLayoutParams().height = width;
        }
    }
}
