/*
 * Builds the bookshelf screen as a vertical stack: an action bar pushed below the status bar, a
 * thin divider and a BookShelfNativePage that fills the rest. Each lifecycle and theme callback is
 * forwarded to the shelf page, and onResume also reports a page show. The page registers itself
 * with ServiceLocator in onCreate and unregisters in onDestroy. Tab switching from the action bar
 * and from the back key goes to the presenter that setPresenter supplies. getPageName, getSpm and
 * getExtras supply the page's tracking name, spm and parameters.
 */
package com.alrivik.feature.readingcenter.bookshelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.home.page.BookShelfNativePage;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.feature.readingcenter.DorriTiaModel;
import com.alrivik.feature.readingcenter.home.HomeBookshelfActionBar;
import com.alrivik.feature.readingcenter.home.NovelHomeActionBarPage;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BackKeyHandler;

import app.camera.contract.StrUtil;
import app.camera.contract.TrackParamsBuilder;
import app.exchange.BookShelfActionHandler;
import app.exchange.BookShelfActions;
import app.exchange.BookshelfHomeContract;
import app.exchange.BookshelfHomeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locator.ServiceLocator;

import novel.tab.NovelTabView;

import guide.NovelGuideControlCenter;

import mvp.Presenter;

public class BookshelfPage extends NovelHomeActionBarPage implements BookshelfHomeView, BackKeyHandler {
    private final HomeBookshelfActionBar actionBar;
    private final BookShelfNativePage shelfPage;
    /**
     * Stays null until setPresenter is called, which is why the action bar listener and
     * handleBackKey both check it before use.
     */
    private BookshelfHomeContract presenter;

    public BookshelfPage(@NonNull Context context) {
        super(context);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        addContentView(ll);

        actionBar = new HomeBookshelfActionBar(getContext());
        actionBar.setLeftImageView(ResourceUtil.getDrawable("novel_home_tab_bookshelf_logo.webp", 480));
        actionBar.setLeftImageViewVisibility(View.VISIBLE);
        actionBar.setNovelHomeActionBarListener(() -> {
            if (presenter != null) {
                presenter.onTabSwitch();
            }
        });


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.common_titlebar_height));
        // The top margin equals the status bar height, so the title-bar-height action bar starts
        // just below the status bar.
        params.topMargin = BarHeightUtils.getStatusBarHeight();
        ll.addView(actionBar, params);

        View line = new View(getContext());
        // The divider is the CO4 color at 10% alpha and is 1dp tall across the full width.
        line.setBackgroundColor(SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO4), 0.1f));
        ll.addView(line, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(getContext(), 1.0f)
        ));

        // 创建书架页面
        shelfPage = new BookShelfNativePage(getContext(), new BookShelfNativePage.BookShelfPageListener() {
            @Override
            public void onItemClick(ShelfItem shelfItem) {
                BookShelfActions.openReaderByShelfItem(shelfItem);
            }

            @Override
            public void onSheetOffsetChanged(int tabHeight, int bottomMargin) {
                // The size passed on is the shelf page's current height minus the tab height; for
                // example, a 1800 px shelf with a 120 px tab gives 1680, together with the
                // reported bottom margin.
                applyPendingSize(shelfPage.getHeight() - tabHeight, bottomMargin);
            }

            @Override
            public void onBooksUpdated(List<Object> objectList) {

            }
        }, new BookShelfActionHandler());
        ll.addView(shelfPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This must come after shelfPage is built, because the action bar's actions are routed to
        // the shelf page's own dispatcher.
        actionBar.setActionDispatcher(shelfPage.getActionDispatcher());
    }

    @Override
    public NovelTabView getCurrentTagPage() {
        return null;
    }

    @Override
    public BookshelfHomeActionBar getBookshelfHomeActionBar() {
        return null;
    }

    /**
     * Returning true marks the back key as consumed. With a presenter, back switches tab instead
     * of leaving the page, and false is returned only when there is no coin entry and no
     * presenter.
     */
    @Override
    public boolean handleBackKey() {
        // 优先交给 action bar 处理返回键
        if (actionBar.hasCoinEntry()) {
            return true;
        }
        if(presenter!=null) {
            presenter.onTabSwitch();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        if (shelfPage != null) {
            shelfPage.onCreate();
        }
        // This registration is paired with the unregister call at the end of onDestroy.
        ServiceLocator.register(this);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (shelfPage != null) {
            shelfPage.onThemeChanged();
        }
    }

    @Override
    public void onStart() {
        if (shelfPage != null) {
            shelfPage.onStart();
        }
    }

    @Override
    public void onPause() {
        actionBar.onPause();
        if (shelfPage != null) {
            shelfPage.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.onResume();
        if (shelfPage != null) {
            shelfPage.onResume();
            PageShowTracker.trackPageShow(this, false);
        }
    }

    @Override
    public void onStop() {
        if (shelfPage != null) {
            shelfPage.onStop();
        }
    }

    @Override
    public void onDestroy() {
        actionBar.onCoinDataRequested();
        if (shelfPage != null) {
            shelfPage.onDestroy();
        }
        ServiceLocator.unregister(this);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The presenter must implement BookshelfHomeContract, otherwise this cast throws
        // ClassCastException.
        this.presenter = (BookshelfHomeContract) presenter;
    }

    @Override
    public String getPageName() {
        return "Page_kknovel_shelf";
    }

    @Override
    public String getSpm() {
        return StrUtil.buildSpm("13130941");
    }

    @Override
    public Map<String, String> getExtras() {
        TrackParamsBuilder builder = TrackParamsBuilder.create();
        builder.withValue("kknovel");
        builder.withSubEvent("kknovel_shelf");
        // The cast requires getParams to return a HashMap, and the extra keys are added to that
        // same map after the value and sub-event are set.
        HashMap<String, String> extras = (HashMap<String, String>) builder.getParams();
        extras.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        // Appending an empty string turns the enter mode into its text form.
        extras.put("cms_config", DorriTiaModel.getEnterMode() + "");
        extras.put("shelf_entry", "bookstore");
        return extras;
    }

    /**
     * The flag is passed straight to the shelf page.
     */
    public void setCanRender(boolean canRender) {
        shelfPage.setCanRender(canRender);
    }

    public void setNovelGuideControlCenter(NovelGuideControlCenter novelGuideControlCenter) {
    }

}
