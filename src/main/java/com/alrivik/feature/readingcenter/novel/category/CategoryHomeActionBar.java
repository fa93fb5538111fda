/*
 * Builds the novel category action bar, with a search box holding a word marquee and a search
 * icon, plus a close button. addMenuItems creates the box through createSearchBoxViewForCategory,
 * which fills the inherited marquee and icon fields. It then adds both items, routes clicks by
 * item id and calls refreshActionBar. Each color and drawable getter here reads isNightMode at
 * call time.
 */
package com.alrivik.feature.readingcenter.novel.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.uc.application.novel.search.NovelActionBarSearchMarqueView;
import com.alrivik.feature.readingcenter.home.NewHomeBookstoreActionBar;
import com.alrivik.ui.resource.ResourceUtil;

import search2.SearchEntry;
import util.DimenUtil;

public class CategoryHomeActionBar extends NewHomeBookstoreActionBar {

    public CategoryHomeActionBar(Context context) {
        super(context);
    }

    public CategoryHomeActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addMenuItems() {
        // The box is kept in the inherited searchBoxLayout field and becomes the custom view of
        // item 1002.
        searchBoxLayout = createSearchBoxViewForCategory();
        ActionBarMenuItem searchRealItem = new ActionBarMenuItem(getContext(), 1002, searchBoxLayout);
        // Width and height are converted from dp, giving 186 by 36 dp; the right margin of 12 is
        // passed as given.
        searchRealItem.setWidth(DimenUtil.dpToPx(186));
        searchRealItem.setHeight(DimenUtil.dpToPx(36));
        searchRealItem.setRightMargin(12);
        addMenuItem(searchRealItem);
        // Ids 1002 and 1003 must match the switch cases below, or taps fall to the default branch
        // and do nothing.
        addMenuItem(new ActionBarMenuItem(getContext(), 1003, getCloseIconDrawable()));
        setOnMenuItemClickListener(menuItem -> {
            if (menuItem == null) {
                return;
            }
            int itemId = menuItem.getId();
            switch (itemId) {
                case 1002:
                    handleSearchMenuClick(menuItem);
                    break;
                case 1003:
                    // While the throttler is locked, close taps are dropped instead of opening the
                    // tab page.
                    if (throttler.isLocked()) return;
                    openTabPage(tabTag);
                    break;
                default:
                    break;
            }
        });
        refreshActionBar();
    }

    @Override
    protected int getBgColor() {
        // Night mode reads the ignore_skin_changed variant of CO34 rather than the skinned CO34.
        if (isNightMode) {
            return SkinHelper.getSkinResources(SkinHelper.getSkinContext(getContext())).getColor(R.color.ignore_skin_changed_CO34);
        }
        return SkinHelper.getSkinResources(SkinHelper.getSkinContext(getContext())).getColor(R.color.CO34);
    }


    @Override
    protected Drawable getCloseIconDrawable() {
        // Night mode tints a different close asset with the ignore_skin_changed icon color.
        if (isNightMode) {
            return ResourceUtil.getTintedDrawable("novel_actionbar_menu_close.png", "ignore_skin_changed_default_iconcolor");
        } else {
            return ResourceUtil.getSizedTintedDrawable("novel_bookstore_actionbar_menu_close.png", "default_iconcolor", 480);
        }
    }


    @Override
    protected Drawable getSearchBoxBackgroundDrawable() {
        // By day the fill is page_bg_white; at night it is transparent, so only the outline shows.
        int color = SkinHelper.getSkinContext(getContext()).getResources().getColor(isNightMode ? R.color.ignore_skin_changed_text_black : R.color.text_black);
        int pageBgColor = SkinHelper.getSkinContext(getContext()).getResources().getColor(isNightMode ? R.color.transparent : R.color.page_bg_white);
        // Example: day gives a 2 dp stroke and night a 1.5 dp one, both with an 11 dp corner
        // radius.
        return ResourceUtil.createStrokedRoundRectDrawable(color, DimenUtil.dpToPx(isNightMode ? 1.5f : 2f), pageBgColor, pageBgColor, DimenUtil.dpToPx(11.0f));
    }

    private LinearLayout createSearchBoxViewForCategory() {
        LinearLayout ll_serboxcontainer = new LinearLayout(getContext());
        ll_serboxcontainer.setGravity(Gravity.CENTER_VERTICAL);
        int margin16dp = DimenUtil.dpToPx(16);
        int rightMargin10dp = DimenUtil.dpToPx(10);

        ll_serboxcontainer.setOrientation(LinearLayout.HORIZONTAL);

        searchMarqueeView = new NovelActionBarSearchMarqueView(getContext(), null);
        // 使用 LinearLayout.LayoutParams 来添加到 LinearLayout 中
        LinearLayout.LayoutParams marqueeParams = new LinearLayout.LayoutParams(
                0, // 宽度设为0以便通过权重来调整大小
                ViewGroup.LayoutParams.MATCH_PARENT // 高度设为MATCH_PARENT
        );
        marqueeParams.leftMargin = margin16dp; // 设置左边距
        marqueeParams.weight = 1; // 设置权重为1，让它可以拉伸填充剩余空间
        ll_serboxcontainer.addView(searchMarqueeView, marqueeParams); // 添加到 LinearLayout
        // 设置右侧的搜索图标
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(24), // 搜索图标宽度
                DimenUtil.dpToPx(24)  // 搜索图标高度
        );
        // Together with the marquee's 16 dp left margin, the icon's 2 dp and 10 dp margins leave
        // the marquee all remaining width.
        imageParams.leftMargin = DimenUtil.dpToPx(2);
        imageParams.rightMargin = rightMargin10dp;
        searchIcon = new ImageView(getContext());
        searchIcon.setImageDrawable(getSearchIconDrawable());
        ll_serboxcontainer.addView(searchIcon, imageParams); // 添加到 LinearLayout
        // 设置搜索词数据
        if (searchWords != null && !searchWords.isEmpty()) {
            searchMarqueeView.setWords(searchWords);
        }


        // When jumpToH5WithVideo is true, the search page opens and provider "1" is reported,
        // ignoring the tapped word. Otherwise the tapped view and index go to onSearchWordClick
        // and "2" is reported.
        searchMarqueeView.setOnItemClickListener((index, view) -> {
            if (jumpToH5WithVideo) {
                SearchEntry.openSearchPage();
                reportSearchProvider("1");
            } else {
                onSearchWordClick(view, index);
                reportSearchProvider("2");
            }

        });

        // The background reflects the night-mode flag as it stands when the box is built.
        ll_serboxcontainer.setBackground(getSearchBoxBackgroundDrawable());
        return ll_serboxcontainer;
    }

}
