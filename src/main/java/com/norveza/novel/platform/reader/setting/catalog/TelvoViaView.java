/*
 * Implements the catalog panel by loading chapter lists from a CatalogDataPresenter that it
 * creates in initView. Message 8193 pulls the current list and switches between loading, empty and
 * list states, while message 8208 shows the list already held. updateCatalogList passes the order
 * and current chapter to the adapter, then applies at most one pending scroll. onClick handles
 * retry, dismissal through the shadow, and sort toggling, and reports events for retry and
 * sorting.
 */
package com.norveza.novel.platform.reader.setting.catalog;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.catalog.CatalogDataPresenter;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.NetworkUtil;

import app.service.api.AdService;
import ex.CatalogPresenter;
import locator.ServiceLocator;

import java.util.HashMap;
import java.util.List;

public class TelvoViaView extends NovelBaseITelvoViaView {

    public TelvoViaView(Context context) {
        this(context, null);
    }


    public TelvoViaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Created after super.initView returns, so the base setup must not read it.
        catalogController = new CatalogDataPresenter();
    }


    @Override
    public void setCatalogViewPresenter(CatalogPresenter controller) {

    }

    /**
     * 目录拓展区，主要用于目录页的各种 banner
     */
    public ViewGroup getCatalogBannerView() {
        return extensionArea;
    }

    @Override
    public void setCatalogContentView(View contentView) {
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8193:
                // Without a previous list, the loading state shows while the new list is fetched;
                // an existing list stays visible.
                if (catalogList == null || catalogList.size() < 1) {
                    showExceptionState(true);
                    setListVisible(false);
                }

                ReadBookInfo readBookInfo = catalogController.getReadBookInfo();
                if (readBookInfo == null) {
                    break;
                }
                // 从数据源获取目录
                List<? extends CatalogInfo> tempList;
                // Only type 3 subtype 4 books with a custom catalog use getCatalogInfos; every
                // other book uses getCatalogInfoList.
                if (readBookInfo.getType() == 3
                        && readBookInfo.getSubType() == 4) {
                    if (catalogController.isCustomCatalog()) {
                        tempList = catalogController.getCatalogInfos();
                    } else {
                        tempList = catalogController.getCatalogInfoList();
                    }
                } else {
                    tempList = catalogController.getCatalogInfoList();
                }

                if (tempList == null || tempList.isEmpty()) {
                    if (catalogController.isLoading()) {
                        // 如果是在加载中，展示加载中状态
                        showExceptionState(true);
                        setListVisible(false);
                    } else {
                        // 不是在加载中，加载数据失败 展示目录为空
                        catalogList = null;
                        setListVisible(false);
                        showExceptionState(false);
                    }
                    // The header is updated for the empty state as well.
                    updateTitleInfo();
                    break;
                }
                // True when this is the first non-empty list. requestCatalogRefresh then posts
                // 8193 once more while the panel is open, and that second pass already finds a
                // list, so it does not repeat.
                boolean isNeedRequestAgain = catalogList == null || catalogList.isEmpty();
                catalogList = tempList;
                setListVisible(true);
                hideExceptionView();
                updateCatalogList();
                // 之前没有目录，刷新所有内容
                if (isNeedRequestAgain) {
                    requestCatalogRefresh();
                }
                updateTitleInfo();
                break;
            case 8208:
                // 更新界面初始化状态
                setListVisible(true);
                hideExceptionView();
                updateCatalogList();
                break;
            default:
                break;
        }
    }

    @UiThread
    private void updateCatalogList() {
        extensionArea.setVisibility(VISIBLE);
        // updateOrder runs before setCatalogList, whose notifyDataSetChanged then redraws the rows
        // in the new order.
        boolean ascending = catalogController.isCatalogSortAsc();
        adapter.updateOrder(ascending, catalogController.getCurrentCatalogPosition());
        adapter.setCatalogList(catalogList);
        // A pending top scroll wins only in descending order; otherwise a set selection flag jumps
        // to the adapter's current position. Each flag is cleared when used, so later refreshes
        // keep the scroll position.
        if (!ascending && scrollToTopPending) {
            listView.setSelection(0);
            scrollToTopPending = false;
        } else if (scrollToSelected) {
            listView.setSelection(adapter.getCurrentPosition());
            scrollToSelected = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.y4_exception_button) {
            if (!NetworkUtil.isNetworkAvailable()) {
                ServiceLocator.get(AdService.class).showToast(getContext().getString(R.string.net_error));
            } else {
                // The reload runs only when ClickUtils.isFastClick returns true; the event is sent
                // either way.
                if (ClickUtils.isFastClick()) {
                    catalogController.reloadCurrentPage();
                }
                try {
                    HashMap<String, String> arg = new HashMap<>();
                    arg.put("book_id", catalogController.getReadBookInfo().getBookId());
                    ReadReportHelper.sendEvent("reload_catalog", arg);
                } catch (Exception e) {
                    // 统计异常不影响重新加载
                }
            }
        } else if (v.getId() == R.id.view_catalog_shadow) {
            hideCatalog();
        } else if (v.getId() == R.id.view_catalog_title_sort
                || v.getId() == R.id.view_catalog_title_sort_text) {
            boolean lastIsAscending = catalogController.isCatalogSortAsc();
            // Switching the order clears scrollToTopPending, which updateCatalogList checks
            // first, so switching from ascending to descending goes to the reading position.
            scrollToTopPending = false;
            // Only the sort flag changes here; this method does not reload or redraw the list
            // itself.
            catalogController.setSortAscending(!lastIsAscending);

            if (lastIsAscending) {
                // 由升序切换为降序时，滚动到当前阅读位置
                scrollToSelected = true;
            }
            ReadBookInfo readBookInfo = catalogController.getReadBookInfo();
            if (readBookInfo == null) {
                return;
            }
            try {
                HashMap<String, String> arg = new HashMap<>();
                // The reported sort is the new order, so leaving ascending reports "desc".
                arg.put("sort", lastIsAscending ? "desc" : "asc");
                arg.put("book_id", catalogController.getReadBookInfo().getBookId());
                arg.put("book_type", ReaderStatUtils.getBookTypeName(catalogController.getReadBookInfo()));
                arg.putAll(ReaderStatUtils.buildStatParams(catalogController.getReadBookInfo()));
                ReadReportHelper.sendEvent("catalog_cl_sort", arg);
            } catch (Exception e) {
                // 统计异常不影响排序
            }
        }
    }

}
