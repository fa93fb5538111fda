package recently;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.model.SettingFlags;

import app.result2.ProcessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the recently used filters of a scene in the settings, as the image types joined by ",",
 * most recent first and at most {@link #MAX_COUNT} of them. Only types the scene's filter session
 * has a tab for are given back.
 */
public class RecentlyManagerImpl implements RecentlyManager {
    private static final String KEY_PREFIX = "paper_edit_recent_filters_";
    private static final int MAX_COUNT = 4;

    private final String bizId;
    private final FilterSession filterSession;
    private final List<Integer> recentTypes = new ArrayList<>();
    private ProcessListener processListener;

    public RecentlyManagerImpl(String bizId, FilterSession filterSession) {
        this.bizId = bizId;
        this.filterSession = filterSession;
    }

    /** Reads the saved types back; unreadable entries are skipped. */
    public void load() {
        recentTypes.clear();
        String saved = SettingFlags.getStringValue(KEY_PREFIX + bizId, "");
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        for (String item : saved.split(",")) {
            try {
                Integer type = Integer.valueOf(item.trim());
                if (!recentTypes.contains(type)) {
                    recentTypes.add(type);
                }
            } catch (NumberFormatException e) {
                // skip the entry
            }
        }
    }

    /** Told when a new record has been saved. */
    public void setProcessListener(ProcessListener listener) {
        this.processListener = listener;
    }

    @Override
    public List<FilterItem> getRecent() {
        List<FilterItem> items = new ArrayList<>();
        for (Integer type : recentTypes) {
            FilterItem item = filterSession.getTab(type);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public void recordPages(List<PaperImagePreviewViewModel<PaperResultPage>> pages) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        // The last page's filter ends up first, as it is the one used most recently.
        for (PaperImagePreviewViewModel<PaperResultPage> page : pages) {
            if (page == null) {
                continue;
            }
            PaperPage2 image = page.getDisplayImage();
            if (image == null) {
                image = page.getOriginalImage();
            }
            if (image == null || filterSession.getTab(image.getImageType()) == null) {
                continue;
            }
            Integer type = image.getImageType();
            recentTypes.remove(type);
            recentTypes.add(0, type);
        }
        while (recentTypes.size() > MAX_COUNT) {
            recentTypes.remove(recentTypes.size() - 1);
        }
        SettingFlags.setStringValue(KEY_PREFIX + bizId, TextUtils.join(",", recentTypes));
        if (processListener != null) {
            processListener.onFinish(true, null);
        }
    }
}
