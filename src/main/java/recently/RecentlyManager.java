package recently;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.view.filter.FilterItem;

import java.util.List;

/**
 * The recently used filters of one scene (biz type): read back when the edit window opens,
 * extended with the filters of the pages that are exported.
 */
public interface RecentlyManager {

    /** The recently used filters, most recent first. */
    List<FilterItem> getRecent();

    /** Records the filters the given pages show as the most recently used ones. */
    void recordPages(List<PaperImagePreviewViewModel<PaperResultPage>> pages);
}
