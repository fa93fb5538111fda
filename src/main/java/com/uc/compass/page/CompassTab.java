/*
 * Builds a tabbed container: a vertical layout with a ViewPager filling the space above a
 * CompassTabBar. One child page per tab item is created up front from the item's url through
 * CompassPageUtil and CompassPageFactory. The lists pages and tabItems stay index-aligned, so
 * position i holds item i's page. When the pager instantiates a position, the adapter attaches
 * that page's view and loads its url, and when the pager drops it, the adapter detaches the view.
 * The page objects themselves live on, tapping a tab moves the pager to that item's index, and
 * destroy calls reach every child page.
 */
package com.uc.compass.page;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.Log;
import com.uc.compass.base.ResUtil;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.model.CompassTabInfo;

import java.util.ArrayList;

public class CompassTab extends FrameLayout implements ICompassPage {
    ViewPager viewPager;
    private CompassTabBar tabBar;
    private CompassTabInfo tabInfo;
    /**
     * Stays empty when the page info has no tab list, which leaves the pager with zero pages.
     */
    ArrayList<CompassTabInfo.TabItem> tabItems = new ArrayList<>();
    ArrayList<ICompassPage> pages = new ArrayList<>();
    private final CompassPageInfo pageInfo;
    private ICompassPage.IPageClient client;

    public CompassTab(@NonNull Context context, WebCompass.App webApp, CompassPageInfo pageInfo) {
        super(context);
        this.pageInfo = pageInfo;
        // pageInfo is dereferenced here, so it must not be null, despite the null check in
        // getBundleName.
        tabInfo = pageInfo.mTabInfo;
        if (tabInfo != null && tabInfo.list != null) {
            tabItems = tabInfo.list;
            for (CompassTabInfo.TabItem item : tabItems) {
                // Each item gets its own page info, built from its url alone.
                CompassPageInfo itemPageInfo = CompassPageUtil.createPageInfoFromUrl(new LoadUrlParams(context, item.url, null, null));
                ICompassPage page = CompassPageFactory.pageWithPageInfo(itemPageInfo, context, webApp);
                pages.add(page);
            }
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager = new ViewPager(getContext());
        viewPager.setBackgroundColor(Color.WHITE);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Keeps PagerAdapter's default, which reports every item as unchanged, so the
                // pager does not rebuild items when told the data changed.
                return super.getItemPosition(object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page object, so this match holds only for pages
                // whose getView returns the page itself.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only the view is detached. The page stays in the list and is reused when its
                // position comes back.
                ICompassPage page = pages.get(position);
                ((ViewPager) container).removeView(page.getView());
            }

            @NonNull
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ICompassPage page = pages.get(position);
                ((ViewPager) container).addView(page.getView());
                // The url is loaded on every instantiation, so a page whose position is dropped
                // and recreated loads its url again.
                page.loadUrl(tabItems.get(position).url);

                Log.e("compass_dev", "ViewPage instantiateItem " + position);
                return page;
            }
        });

        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 with a wrap-content height lets the pager take all the height the tab bar
        // leaves.
        vParams.weight = 1;
        content.addView(viewPager, vParams);
        // The bar uses this page's name as its bundle name and gets no color table.
        tabBar = new CompassTabBar(getContext(), getBundleName(), null);
        tabBar.setItemClickListener(new CompassTabBar.ITabBarListener() {
            @Override
            public void onItemClick(CompassTabInfo.TabItem item) {
                // Jumps without animation. item.index must equal the item's position in the list
                // for the right page to show.
                viewPager.setCurrentItem(item.index, false);
            }

            @Override
            public void onShow() {

            }
        });
        tabBar.initTabView(tabInfo);
        ResUtil.dp2pxI(50.0F);
        content.addView(tabBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private String getBundleName() {
        return pageInfo != null ? pageInfo.name : null;
    }

    @Override
    public void evaluateJavascript(String script) {

    }

    @Override
    public void setPageCallback(IPageCallback callback) {

    }

    @Override
    public void setClient(IPageClient client) {
        this.client = client;
    }

    @Override
    public CompassPageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public void loadUrl(LoadUrlParams params) {

    }

    @Override
    public ICompassWebView getWebView() {
        return null;
    }

    @Override
    public void injectT0JS(String js) {

    }

    @Override
    public void injectT0JS(String js, boolean rubbish) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHandleBackEvent() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Reaches every child page in list order, whether or not the pager ever instantiated it.
        for (ICompassPage page : pages) {
            page.onDestroy();
        }
    }

    @Override
    @Deprecated
    public void destroy() {
        for (ICompassPage page : pages) {
            page.destroy();
        }
    }
}
