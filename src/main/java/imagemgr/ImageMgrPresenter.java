package imagemgr;

import reorder.ReorderItem;

/** Follows the page management grid: a tap on a page puts it into the selection or takes it out. */
public interface ImageMgrPresenter {

    void onItemClick(ReorderItem item);
}
