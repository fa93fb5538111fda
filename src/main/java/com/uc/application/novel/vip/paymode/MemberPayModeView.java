/*
 * Shows the pay mode section: a bold title and a horizontal row of MemberPayModeItemView tiles
 * built from a list of MemberPayModeInfo. setData keeps only modes 1 and 4, rebuilds the tiles
 * when the kept modes differ from the tags on the current children, then pushes each entry's
 * selection and tips onto the tile at the same index. Each tile carries its mode as an Integer
 * tag, which onClick reads to pass the mode to the callback and to the tracker. Selection on
 * screen changes only through setData, not through clicks.
 */
package com.uc.application.novel.vip.paymode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.member.model.bean.memberpage.paymode.MemberPayModeInfo;
import com.norveza.platform.widgets.TextWidget;
import com.uc.application.novel.vip.NovelMemberWindow;

import dimen.DimenUtils;
import novelcommon.SkinBridge;

import novel.vip.VipTracker;

import b60.SkinAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通会员页面中，充值方式
 */
public class MemberPayModeView extends LinearLayout implements SkinAware, View.OnClickListener {

    private final LinearLayout itemContainer;

    private PayModeCallback callback;

    public MemberPayModeView(Context context) {
        this(context, null);
    }

    public MemberPayModeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        int padding = DimenUtils.dpToPx(12.0F);
        setPadding(padding, padding, padding, padding);

        LayoutInflater.from(context).inflate(R.layout.novel_vip_pay_mode_layout, this);
        itemContainer = findViewById(R.id.vip_pay_mode_main);

        TextWidget titleView = findViewById(R.id.vip_pay_mode_title);
        titleView.getPaint().setFakeBoldText(true);

        updateSkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinBridge.register(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinBridge.unregister(getContext(), this);
    }

    public void setData(@NonNull List<MemberPayModeInfo> list) {
        // An empty input returns before anything is touched, so the previous tiles and their state
        // stay on screen.
        if (list.isEmpty()) {
            return;
        }

        List<MemberPayModeInfo> newList = new ArrayList<>();

        // The input order is kept, and repeated entries of one mode are kept too, each becoming
        // its own tile.
        for (MemberPayModeInfo info : list) {
            if (info.getPayMode() == 1 ||
                info.getPayMode() == 4) { // 仅仅显示两种支付方式
                newList.add(info);
            }
        }

        boolean needAddItem = true;
        // Items are rebuilt only when the container is empty or the kept count or modes changed.
        // With an equal count and the same modes in order, the existing items with their tags,
        // icons and names are reused, and only selection and tips are refreshed below. A filtered
        // list of zero after a non-empty one clears the container.
        if (itemContainer.getChildCount() > 0) {
            if (itemContainer.getChildCount() == newList.size()) {
                needAddItem = false;
                for (int i = 0; i < newList.size(); i++) {
                    Object tag = itemContainer.getChildAt(i).getTag();
                    if (!(tag instanceof Integer) || (int) tag != newList.get(i).getPayMode()) {
                        needAddItem = true;
                        break;
                    }
                }
            }
        }

        if (needAddItem) {
            itemContainer.removeAllViews();

            for (int i = 0, size = newList.size(); i < size; i++) {
                MemberPayModeInfo info = newList.get(i);
                final int payMode = info.getPayMode();

                String payModeName;
                int iconId;
                // Only modes 1 and 4 reach this loop, so the else branch is mode 4 and gets the
                // other name and icon.
                if (payMode == 1) {
                    payModeName = getContext().getResources().getString(R.string.open_vip_page_pay_mode_alipay);
                    iconId = R.drawable.vip_page_vip_icon_alipay;

                    // Exposure is tracked only when tiles are rebuilt, not when existing tiles are
                    // reused.
                    VipTracker.trackPayChannelExpose("alipay");
                } else {
                    payModeName = getContext().getResources().getString(R.string.open_vip_page_pay_mode_weixin);
                    iconId = R.drawable.vip_page_vip_icon_weixin;

                    VipTracker.trackPayChannelExpose("wechat");
                }

                MemberPayModeItemView itemView = new MemberPayModeItemView(getContext());
                // This tag is read both by the reuse check above and by onClick; it must be an
                // Integer for either to match.
                itemView.setTag(payMode);
                itemView.setPayMode(iconId, payModeName);

                // Width 0 with weight 1 splits the row equally: two tiles each take half of the
                // width left after the 12dp gap.
                LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;

                // The margin goes only between tiles, never before the first one.
                if (i > 0) {
                    params.leftMargin = DimenUtils.dpToPx(12.0F);
                }

                itemContainer.addView(itemView, params);
                itemView.setOnClickListener(this);
            }
        }

        // Runs on both paths; index i matches child i because the tiles were built from, or
        // checked against, this same filtered list.
        for (int i = 0; i < newList.size(); i++) {
            MemberPayModeInfo info = newList.get(i);
            final boolean selected = info.isSelected();
            final String tips = info.getTip();

            View view = itemContainer.getChildAt(i);
            if (view instanceof MemberPayModeItemView) {
                MemberPayModeItemView itemView = (MemberPayModeItemView) view;
                itemView.setSelected(selected);
                itemView.setTips(tips);
            }
        }
    }

    /**
     * Without a callback, clicks are still tracked but no window is told of the chosen mode.
     */
    public void setPayModeCallback(PayModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void updateSkin() {
        Drawable drawable = getResources().getDrawable(R.drawable.novel_member_item_background);
        setBackgroundDrawable(drawable);

        // The title is not kept in a field, so it is looked up again on each skin pass.
        TextWidget titleView = findViewById(R.id.vip_pay_mode_title);
        titleView.setTextColor(getContext().getResources().getColor(R.color.CO1));
    }

    @Override
    public void onClick(View v) {
        // Clicks from views without an Integer tag are ignored, and tags other than 1 and 4 do
        // nothing either.
        if (!(v.getTag() instanceof Integer)) {
            return;
        }

        // PayModeCallback declares no methods, so the callback is cast to NovelMemberWindow to
        // reach onMonthlySelected with the tile's mode number; tracking happens whether or not a
        // callback is set.
        if ((int) v.getTag() == 1) {
            if (callback != null) {
                ((NovelMemberWindow) callback).onMonthlySelected(1);
            }
            VipTracker.trackPayChannelClick("alipay");
        } else if ((int) v.getTag() == 4) {
            if (callback != null) {
                ((NovelMemberWindow) callback).onMonthlySelected(4);
            }
            VipTracker.trackPayChannelClick("wechat");
        }
    }

    /**
     * A marker type with no methods; onClick expects the instance to be a NovelMemberWindow.
     */
    public interface PayModeCallback {
    }

}
