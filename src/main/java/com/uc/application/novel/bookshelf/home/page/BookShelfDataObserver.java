package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfResource;
import com.uc.application.novel.bookshelf.base.ValueNotifier;

import app.datalist.PairedListHolder;

class BookShelfDataObserver extends ValueNotifier {

    final BookShelfNativePage page;

    BookShelfDataObserver(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    protected void onValueChanged(Object value) {
        BookShelfResource resource = (BookShelfResource) value;
        if (resource.getState() == BookShelfResource.State.SUCCESS) {
            final PairedListHolder dataHolder = (PairedListHolder) resource.getData();
            // Updated before the render check, so it also runs for data that is only parked.
            BookShelfNativePage.updateHalfRatioForData(page, dataHolder);
            // While the page cannot render, the resource is stored on the page as pending data
            // together with this observer.
            if (!BookShelfNativePage.isRenderEnabled(page)) {
                BookShelfNativePage.PendingBookShelfData pendingData = new BookShelfNativePage.PendingBookShelfData();
                BookShelfNativePage.PendingBookShelfData.setCallbackHolder(pendingData, this);
                BookShelfNativePage.PendingBookShelfData.setPendingResource(pendingData, resource);
                BookShelfNativePage.setPendingBookShelfData(page, pendingData);
            } else {
                // Deferred past any layout pass so the adapter is not changed mid-layout.
                LayoutSafeRunner.runAfterLayout(BookShelfNativePage.getBooksRecycler(page), new Runnable() {
                    @Override
                    public void run() {
                        BookShelfDataObserver.this.page.setDataCallback(dataHolder);
                    }
                });
            }
        }
    }
}
