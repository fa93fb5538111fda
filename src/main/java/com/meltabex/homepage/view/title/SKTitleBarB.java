/*
 * Builds a home title bar in code inside a FrameLayout: a logo, the check-in button and a VIP icon
 * on the left, and on the right a search icon plus a rounded capsule holding the navigation-add
 * and cancel icons. VIP, search, navigation-add and cancel clicks go to the single
 * SKTitleBarListener set through setListener, while the check-in button handles its own clicks.
 * The navigation-add image comes first from an asynchronous MessageBus query and later from
 * setNaviAdded. Search visibility depends on screen width, checked at construction and on every
 * configuration change.
 */
package com.meltabex.homepage.view.title;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.meltabex.homepage.model.search.SearchData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import util.DimenUtil;

import appenv.ScreenInfo;

import qr.NavigationCheckCallback;

import messaging.MessageBus;

public class SKTitleBarB extends FrameLayout implements TitleBar2 {

    private SKCheckInButton checkInButton;
    private ImageView vipIcon;
    private ImageView searchIcon;
    private ImageView naviAddIcon;
    private ImageView cancelIcon;

    /**
     * Null until setListener is called, and until then every click handler below does nothing.
     */
    private SKTitleBarListener listener;

    public SKTitleBarB(@NonNull Context context) {
        super(context);
        removeAllViews();

        //start 添加sk logo
        ImageView iconView = new ImageView(getContext());
        iconView.setBackgroundResource(R.drawable.home_page_meltabex_icon);
        // Left-side horizontal spans in dp are: logo 20–118, check-in 129–161, VIP 169–201.
        FrameLayout.LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(98), DimenUtil.dpToPx(22));
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtil.dpToPx(20);
        addView(iconView, lp);

        // start 签到按钮
        checkInButton = new SKCheckInButtonB(getContext());
        lp = new LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtil.dpToPx(129);
        addView(checkInButton, lp);

        // start vip按钮
        vipIcon = new ImageView(getContext());
        vipIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.sk_title_bar_vip_b));
        lp = new LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtil.dpToPx(169);
        // The 4dp padding on each side leaves a 24dp image inside the 32dp touch area, and
        // setVipState reapplies it.
        vipIcon.setPadding(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4));
        addView(vipIcon, lp);
        vipIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onVipClick();
            }
        });

        // 搜索按钮
        searchIcon = new ImageView(getContext());
        searchIcon.setPadding(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4));
        searchIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.home_page_search_icon));
        lp = new LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Right-side spans measured from the right edge in dp are: capsule 20–96 and search
        // 104–136, which leaves an 8dp gap between them.
        lp.rightMargin = DimenUtil.dpToPx(104);
        int radius = DimenUtil.dpToPx(8);
        searchIcon.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.withAlpha(0.04f, 0xFF000000)));
        addView(searchIcon, lp);

        //start 主题边界
        FrameLayout layout = new FrameLayout(getContext());
        // The capsule shares the search icon's 8dp rounded, faintly tinted background.
        lp = new LayoutParams(DimenUtil.dpToPx(76), DimenUtil.dpToPx(32));
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp.rightMargin = DimenUtil.dpToPx(20);
        layout.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.withAlpha(0.04f, 0xFF000000)));
        addView(layout, lp);
        //end 主题边界

        //start 添加首页按钮
        naviAddIcon = new ImageView(getContext());
        lp = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Inside the 76dp capsule, the two 24dp icons sit 8dp from each end, leaving 12dp between
        // them.
        lp.leftMargin = DimenUtil.dpToPx(8);
        layout.addView(naviAddIcon, lp);
        // naviAddIcon has no image until this callback runs, and it picks the same drawables that
        // setNaviAdded uses.
        ValueCallback<Boolean> callback = isNavi -> {
            if (isNavi) {
                naviAddIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.home_page_navi_added));
            } else {
                naviAddIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.home_page_navi_add));
            }
        };
        NavigationCheckCallback ucCallback = new NavigationCheckCallback(callback);
        // The query carries a URL, a title string, Boolean.FALSE, the wrapped callback and a tag
        // string, in that order, as one Object array.
        Object[] navigationArgs = {"https://www.scanapp.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22entry%22%3A%22navigation%22%7D&replace_window=true&window_tag=camera_asset",
                "\u793a\u4f8b\u5e94\u7528", Boolean.FALSE, ucCallback, "quark_saomiaowang_navi"};
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_IF_URL_AND_TITLE_IN_NAVIGATION, 0, 0, navigationArgs);

        // 取消按钮
        cancelIcon = new ImageView(getContext());
        cancelIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.home_page_cancel_icon));
        lp = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp.rightMargin = DimenUtil.dpToPx(8);
        layout.addView(cancelIcon, lp);

        searchIcon.setOnClickListener(v -> {
            if (listener != null) {
                // Both search arguments are null because the bar keeps no search data;
                // onSearchDataChanged ignores its input.
                listener.onSearchClick(null, null);
            }
        });
        naviAddIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNaviClick();
            }
        });
        cancelIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClick();
            }
        });

        updateSearchVisibility();
    }

    private void updateSearchVisibility() {
        // Both sides are in pixels. At the 353dp threshold, the search icon's left edge lands at
        // 217dp, which is 16dp past the VIP icon's 201dp right edge; below 337dp the two would
        // overlap.
        if (ScreenInfo.displayMetrics.widthPixels < DimenUtil.dpToPx(353)) {
            searchIcon.setVisibility(GONE);
        } else {
            searchIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setNaviAdded(boolean naviAdded) {
        if (naviAdded) {
            naviAddIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.home_page_navi_added));
        } else {
            naviAddIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.home_page_navi_add));
        }
    }

    @Override
    public void onSearchDataChanged(SearchData searchData) {
    }

    @Override
    public void setVipState(boolean isSvip) {
        if (vipIcon != null) {
            vipIcon.setImageDrawable(ResourceUtil.getDrawable(isSvip ? R.drawable.sk_title_bar_svip_icon : R.drawable.sk_title_bar_vip_b));
            vipIcon.setPadding(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4));
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSearchVisibility();
    }

    @Override
    public void setListener(SKTitleBarListener listener) {
        this.listener = listener;
    }
}
