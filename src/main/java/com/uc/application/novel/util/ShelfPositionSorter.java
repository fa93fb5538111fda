package com.uc.application.novel.util;

import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.model.manager.ShelfPositionRecorder;
import com.uc.application.novel.model.usecase.AddShelfUseCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ShelfPositionSorter implements Runnable {
    final List items;

    ShelfPositionSorter(List list) {
        this.items = list;
    }

    @Override
    public void run() {
        List list = this.items;
        if (list != null && !list.isEmpty() && list.size() != 1) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                arrayList.add(Long.valueOf(((ShelfItem) list.get(i)).getShelfPosition()));
            }
            Collections.sort(arrayList, new LongDescendingComparator());
            arrayList.toString();
            ArrayList arrayList2 = new ArrayList();
            for (int i2 = 0; i2 < list.size(); i2++) {
                if (((ShelfItem) list.get(i2)).getShelfPosition() != ((Long) arrayList.get(i2)).longValue()) {
                    ((ShelfItem) list.get(i2)).setShelfPosition((Long) arrayList.get(i2));
                    ((ShelfItem) list.get(i2)).setLastOptTime(System.currentTimeMillis());
                    ShelfPositionRecorder.record("drag_new_style", ((ShelfItem) list.get(i2)).getTitle(), ((ShelfItem) list.get(i2)).getShelfPosition());
                    arrayList2.add((ShelfItem) list.get(i2));
                }
            }
            BookShelfManager.getInstance().suspendSync();
            AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
            builder.setFrom("shelf_drag");
            builder.withoutToast();
            new AddShelfUseCase(builder).addItems(arrayList2, false);
            BookShelfManager.getInstance().resumeSync();
            BookShelfManager.getInstance().refreshDefaultShelf();
        }
    }
}
