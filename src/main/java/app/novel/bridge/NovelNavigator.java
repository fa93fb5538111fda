/*
 * Turns bookshelf callbacks into navigation. Adding an item opens its reader, and a removed item's
 * url goes either to the deep-link router or to the browser. Refresh, edit and other events become
 * native novel urls that the same router builds and handles. Each method defers to the surgeon
 * dispatcher under its own id when that id is supported.
 */
package app.novel.bridge;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.application.novel.framework.router.NovelRouter;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.resource.ResourceUtil;

import app.exchange.BookShelfActions;
import app.request.DeeplinkRouter;
import lifecycle.DataMap;
import stats.event.NovelStatsEvent;
import stats.ZenroBexTracker;
import auth.sms.ShelfListener;

import java.util.Map;

public class NovelNavigator implements ShelfListener {
    private static transient ISurgeon $surgeonFlag;

    @Override // auth.sms.ShelfListener
    public void onShelfItemAdded(ShelfItem shelfItem) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{this, shelfItem});
        } else {
            // The added item is opened in the reader straight away.
            BookShelfActions.openReaderByShelfItem(shelfItem);
        }
    }

    @Override // auth.sms.ShelfListener
    public void onShelfItemRemoved(String url) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            iSurgeon.surgeon$dispatch("7", new Object[]{this, url});
        } else if (!TextUtils.isEmpty(url)) {
            // Urls the router recognises are handled there and the method returns, so the browser
            // fallback below runs only for other urls.
            if (((DeeplinkRouter) DeeplinkRouter.getInstance()).isQkUrl(url)) {
                ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(url);
                return;
            }
            // Anything the router cannot handle is opened in the browser.
            DataMap params = new DataMap();
            params.putString("url", url);
            NovelRouter.openPageWithTitle("open_browser", params);
        }
    }

    @Override // auth.sms.ShelfListener
    public void onShelfRefresh() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "booksearch", null));
    }

    @Override // auth.sms.ShelfListener
    public void onShelfEdit() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "bookhostory", null));
        // After routing to the history page, records a bookshelf history stat labelled with the
        // localized bookshelf string.
        ZenroBexTracker.track(ResourceUtil.getString(R.string.novel_home_bookshelf), NovelStatsEvent.BOOKSHELF_HISTORY);
    }

    @Override // auth.sms.ShelfListener
    public void onShelfEvent(String action, Map<String, Object> map) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, action, map});
            return;
        }
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", action, map));
    }
}
