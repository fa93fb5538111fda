/*
 * Receives syq list states for the page. While rendering is off, the latest state is stored on the
 * page in a PendingSyqData together with this observer. Otherwise the pull-to-refresh is finished.
 * A non-cloud-drive page with a non-default style gets a delayed runSyqFeedUpdate, and every other
 * case resets the syq style.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.ValueNotifier;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.datalist.ItemListState;

class SyqDataObserver extends ValueNotifier {

    final BookShelfNativePage page;

    SyqDataObserver(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    protected void onValueChanged(Object value) {
        ItemListState dataList = (ItemListState) value;
        if (!BookShelfNativePage.isRenderEnabled(page)) {
            BookShelfNativePage.PendingSyqData pendingData = new BookShelfNativePage.PendingSyqData();
            BookShelfNativePage.PendingSyqData.setCallbackHolder(pendingData, this);
            BookShelfNativePage.PendingSyqData.setPendingData(pendingData, dataList);
            BookShelfNativePage.setPendingSyqData(page, pendingData);
        } else {
            BookShelfNativePage.getRefreshLayout(page).finishRefresh();
            if ((!BookShelfNativePage.isCloudDriveShelf(page)) && (!SyqStyleHelper.isDefaultStyle())) {
                // Feed style value 2 waits 100 ms, other feed styles 20 ms and anything else 0;
                // the update is posted to ThreadManager queue 2 in every case.
                long delaysMills = SyqStyleHelper.getFeedStyle() == 2 ? 100L : (SyqStyleHelper.isFeedStyle() ? 20 : 0);
                ThreadManager.postDelayed(2, () -> BookShelfNativePage.runSyqFeedUpdate(page, dataList), delaysMills);
            } else {
                page.resetSyqStyle();
            }
        }
    }
}
