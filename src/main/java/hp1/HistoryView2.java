package hp1;

import android.app.Activity;

import java.util.List;
import java.util.Set;

import ep1.M3U8ConvertItem;
import locator.BaseView;

/** What the history presenter tells the page of converted videos. */
public interface HistoryView2 extends BaseView {

    void setHistoryList(List<M3U8ConvertItem> files);

    void onFilesDeleted(Set<Long> ids);

    void onFileRenamed(M3U8ConvertItem item, boolean success);

    void onItemDeleted(Long id);

    Activity getActivity();
}
