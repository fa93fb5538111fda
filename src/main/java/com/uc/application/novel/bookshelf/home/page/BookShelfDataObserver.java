/*
 * Receives shelf load results and, on success only, pushes the loaded list into the page's book
 * grid. While the page's rendering is off, the latest resource is stored on the page in a
 * PendingBookShelfData together with this observer, and the grid is not touched. Otherwise the
 * update waits until the recycler is not computing layout. It then filters the list for the
 * cloud-drive entrance and sets it on the books adapter. On the first load it also reports book
 * and group exposure. It notifies listeners of the change and, when the bottom sheet is hidden,
 * schedules a delayed sheet layout refresh.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.base.BookShelfResource;
import com.uc.application.novel.bookshelf.base.ValueNotifier;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.ucweb.common.util.thread.ThreadManager;

import app.novel.clouddrive.CloudDriveBookFilter;
import weakref.CollectionUtils;
import app.bookshelf.facade.BookShelfFacadeManager;
import auth.sms.NovelShareInfo;
import group.BookGroup;
import shelfdata.BookShelfItemData;
import app.datalist.PairedListHolder;
import bookshelf.stat.BookShelfStatHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class BookShelfDataObserver extends ValueNotifier {

    final BookShelfNativePage page;

    BookShelfDataObserver(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    protected void onValueChanged(Object value) {
        // The cast assumes every value posted here is a BookShelfResource; any state other than
        // SUCCESS falls through and changes nothing.
        BookShelfResource resource = (BookShelfResource) value;
        if (resource.getState() == BookShelfResource.State.SUCCESS) {
            final PairedListHolder dataHolder = (PairedListHolder) resource.getData();
            // Runs before the render check, so the half-ratio update happens even when the list
            // itself is only parked.
            BookShelfNativePage.updateHalfRatioForData(page, dataHolder);
            if (!BookShelfNativePage.isRenderEnabled(page)) {
                // The new pending holder replaces whatever the page held before, so only the most
                // recent resource is kept while rendering is off.
                BookShelfNativePage.PendingBookShelfData pendingData = new BookShelfNativePage.PendingBookShelfData();
                BookShelfNativePage.PendingBookShelfData.setCallbackHolder(pendingData, this);
                BookShelfNativePage.PendingBookShelfData.setPendingResource(pendingData, resource);
                BookShelfNativePage.setPendingBookShelfData(page, pendingData);
            } else {
                // Deferred past any layout pass so the adapter is not changed mid-layout.
                // Applies the loaded list. At the cloud-drive entrance, the cloud tab keeps only
                // cloud-drive books. The other tab keeps ShelfItem, BookGroup and BookShelfItemData,
                // puts groups in cloud-drive mode, and drops every other type.
                LayoutSafeRunner.runAfterLayout(BookShelfNativePage.getBooksRecycler(page), new Runnable() {
                    @Override
                    public void run() {
                        BookShelfNativePage page = BookShelfDataObserver.this.page;
                        // Outside the cloud-drive entrance, the first list goes to the adapter
                        // unfiltered.
                        List items = dataHolder.getFirst();
                        if (page.isCloudDriveBookShelf()) {
                            if (page.isCloudDriveTabSelected()) {
                                items = CloudDriveBookFilter.filterCloudDriveBooks(dataHolder.getFirst());
                            } else {
                                List<Object> list2 = dataHolder.getFirst();
                                ArrayList filtered = new ArrayList<>();
                                // When isEmpty reports no items, the adapter receives an empty
                                // list instead of the source list.
                                if (!CollectionUtils.isEmpty(list2)) {
                                    for (Object item : list2) {
                                        if ((item instanceof ShelfItem) || (item instanceof BookGroup) || (item instanceof BookShelfItemData)) {
                                            // The cloud-drive flag is set on the group object
                                            // itself, the same instance held in the data holder.
                                            if (item instanceof BookGroup) {
                                                ((BookGroup) item).setCloudDriveMode(true);
                                            }
                                            filtered.add(item);
                                        }
                                    }
                                }
                                items = filtered;
                            }
                        }
                        // The same items reference feeds the adapter, the first-load exposure
                        // report and notifyBooksChanged.
                        BookShelfNativePage.getBooksAdapter(page).setItems(items);
                        // The flag is cleared before reporting, so exposure and group events are
                        // sent only on an update that finds it still set.
                        if (BookShelfNativePage.isFirstLoad(page)) {
                            BookShelfNativePage.setFirstLoad(page, false);
                            // Book exposure reporting is posted through ThreadManager instead of
                            // running inside this callback.
                            ThreadManager.post(0, new ReportBooksExposeRunnable(items));
                            // Creates the shared facade manager on demand with double-checked
                            // locking; the second getInstance inside the lock stops two callers
                            // from each installing a new instance.
                            BookShelfFacadeManager manager = BookShelfFacadeManager.getInstance();
                            if (manager == null) {
                                synchronized (BookShelfFacadeManager.getLock()) {
                                    manager = BookShelfFacadeManager.getInstance();
                                    if (manager == null) {
                                        manager = new BookShelfFacadeManager(null);
                                        BookShelfFacadeManager.setInstance(manager);
                                    }
                                }
                            }
                            List<BookGroup> allGroups = manager.getFacade2().getAllGroups();
                            int curPage = BookShelfStatHelper.NO_MODE;
                            // With a null or empty group list, no group exposure event is tracked.
                            if (allGroups != null && allGroups.size() != 0) {
                                StringBuilder groupBuilder = new StringBuilder();
                                int size = allGroups.size();
                                boolean firstName = true;
                                // Joins non-null group names with dashes; firstName keeps a dash
                                // off the front. Example: groups A, null, B give "A-B".
                                for (int i = 0; i < size; i++) {
                                    BookGroup itemGroup = allGroups.get(i);
                                    if (itemGroup != null) {
                                        if (!firstName) {
                                            groupBuilder.append("-");
                                        }
                                        groupBuilder.append(itemGroup.getGroupName());
                                        firstName = false;
                                    }
                                }
                                HashMap<String, String> extras = new HashMap<>();
                                extras.put("group_name_list", groupBuilder.toString());
                                extras.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
                                // The builder fields hold fixed page and event identifiers, not
                                // book data; the group names and cached user id travel only in
                                // extras.
                                NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
                                builder.setBookId("Page_kknovel_shelf");
                                builder.setBookTitle("page_book_shelf_group_expose");
                                builder.setChapterTitle("Page_kknovel_shelf");
                                builder.setChapterId("0");
                                builder.setCoverUrl("0");
                                builder.setAuthor("kknovel");
                                builder.setSource("kknovel_shelf");
                                builder.setExtras(extras);
                                NovelShareInfo info = new NovelShareInfo(builder);
                                NovelSDKEngine.getInstance().getPageService().trackExpose(info);
                            }
                        }
                        // Listeners get the filtered list, matching what the adapter shows, not
                        // the full first list.
                        BookShelfNativePage.notifyBooksChanged(page, items);
                        // When the bottom sheet is not shown, its layout is refreshed 100 ms later
                        // instead of at once.
                        if (!BookShelfNativePage.getBottomSheetView(page).isShown()) {
                            page.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BookShelfNativePage.refreshSheetLayout(BookShelfDataObserver.this.page);
                                }
                            }, 100L);
                        }
                    }
                });
            }
        }
    }
}
