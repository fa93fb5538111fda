/*
 * Removes the page at a posted index from the handler's view-model page list. It clears the page's
 * selected flag first, then republishes the same list with setValue so that page-list observers
 * refresh. An index outside 0 to size-1 is ignored.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

import java.util.List;

/**
 * 处理删除数据
 * Observer 参数为删除的单个item的下标
 */
public final class RemoveItemObserver implements Observer {
    public final AbsShareExportHandler handler;

    public RemoveItemObserver(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        Integer index = (Integer) obj;
        AbsShareExportHandler handler = this.handler;
        List<ShareExportViewModel.PageItem> pageList = handler.mViewModel.getPageList().getValue();
        if (index.intValue() >= 0 && index.intValue() < pageList.size()) {
            ShareExportViewModel.PageItem pageItem = pageList.get(index.intValue());
            if (pageItem != null) {
                pageItem.selected = false;
            }
            // Removes by object, so the first equal entry in the list goes. If the slot held null,
            // remove(null) drops the first null entry.
            pageList.remove(pageItem);
            handler.mViewModel.getPageList().setValue(pageList);
        }
    }
}
