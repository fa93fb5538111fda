/*
 * Holds one shared OperationAction key, typed to BookShelfSlotBean, for the
 * "QkNativeShelfBookSlot" request.
 */
package app.bookshelf3;

import operation.OperationAction;

import com.uc.application.novel.bookshelf.home.data.model.BookShelfSlotBean;

public class SlotKeys {

    // QkNativeShelfBookSlot
    public final static OperationAction<BookShelfSlotBean> slotKey =
            new OperationAction<BookShelfSlotBean>("QkNativeShelfBookSlot") {
            };
}
