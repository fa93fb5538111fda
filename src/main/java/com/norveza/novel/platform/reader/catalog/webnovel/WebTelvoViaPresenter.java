/*
 * Connects the reader bridge to the web-novel catalog data model and exposes catalog state to the
 * view. setReaderBridge must run first, because every load, listener registration and data getter
 * goes through the catalog model it takes from the bridge's read config. Until then, or if that
 * config is null, loads do nothing and the getters return null or the defaults NORMAL and NONE.
 * Load calls pass the presenter itself as the callback, while registerCallback passes a separate
 * WebTelvoViaCallback that wraps it.
 */
package com.norveza.novel.platform.reader.catalog.webnovel;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.WebTelvoVia;
import com.norveza.android.reader.bean.WebNovelChapterInfo;
import com.norveza.android.reader.model.webnovel.WebBookDataModel;
import com.norveza.android.reader.model.webnovel.WebTelvoViaDataModel;
import com.norveza.novel.platform.reader.catalog.base.BaseCatalogPresenter;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;

import app.reader2.UserInfo2;
import ex.CatalogViewCallback;
import lx.ReaderBridge;

import java.util.List;

import tv.CatalogCallback;

public class WebTelvoViaPresenter extends BaseCatalogPresenter implements CatalogCallback {

    private WebTelvoViaDataModel dataModel;
    /**
     * Handed to loadMoreCatalog. Its refresh request resets a CatalogView, instead of forwarding
     * to the view callback as requestRefresh in this class does.
     */
    private final CatalogCallback callback = new WebTelvoViaCallback(this);

    public void loadCatalog() {
        if (null != dataModel) {
            dataModel.loadBookCatalog(((DalmeRiaSettingBridge)readerBridge).getReadBookInfo(), this);
        }
    }

    public void refreshCatalog(String pageId) {
        if (null != dataModel) {
            dataModel.loadCatalog(pageId, this);
        }
    }

    @Override
    public ReadBookInfo getReadBookInfo() {
        return null != readerBridge ? ((DalmeRiaSettingBridge)readerBridge).getReadBookInfo() : null;
    }

    @Override
    public void requestRefresh() {
        final CatalogViewCallback callback = getCatalogView();
        if (null != callback) {
            callback.requestRefresh();
        }
    }

    @Override
    public void setReaderBridge(ReaderBridge bridge) {
        super.setReaderBridge(bridge);
        // Reads the bridge stored by the superclass call. It must be a DalmeRiaSettingBridge whose
        // read config is a WebBookDataModel, or the casts throw ClassCastException; a null config
        // leaves dataModel unchanged.
        final WebBookDataModel dataModel = (WebBookDataModel) ((DalmeRiaSettingBridge)readerBridge).getReadConfig();
        if (null != dataModel) {
            this.dataModel = dataModel.getCatalogModel();
        }
    }

    public void addCallback(CatalogCallback callback) {
        if (null != callback && null != dataModel) {
            dataModel.addListener(callback);
        }
    }

    public List<WebTelvoVia> getCatalogGroups() {
        return null != dataModel ? dataModel.getPageSelectors() : null;
    }

    public WebTelvoViaDataModel.CatalogType getCatalogType() {
        return null != dataModel ? dataModel.getCatalogType() : WebTelvoViaDataModel.CatalogType.NORMAL;
    }

    public List<WebNovelChapterInfo> getCatalogChapters() {
        return null != dataModel ? dataModel.getChapters() : null;
    }

    public WebTelvoViaDataModel.InitialState getInitialState() {
        return null != dataModel ? dataModel.getInitialState() : WebTelvoViaDataModel.InitialState.NONE;
    }

    public UserInfo2 getCatalogConfig() {
        return null != readerBridge ? ((DalmeRiaSettingBridge)readerBridge).getReadData() : null;
    }

    public boolean isAscendingOrder() {
        // Without a bridge the order defaults to ascending.
        return null != readerBridge ? ((DalmeRiaSettingBridge)readerBridge).isCatalogSortAsc2() : true;
    }

    public boolean hasCatalogData() {
        return null != dataModel && dataModel.isCatalogReady();
    }

    public void registerCallback() {
        if (null != dataModel) {
            dataModel.loadMoreCatalog(callback);
        }
    }
}
