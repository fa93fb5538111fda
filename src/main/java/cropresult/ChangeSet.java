package cropresult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import topicmodel.TopicBox;

/**
 * What a confirmed crop changed on a page: the page's crop data, whether it changed, and the
 * topic boxes it removed and the ones it kept or added ({@link Diff}).
 */
public class ChangeSet {

    /** The topic boxes the crop removed, and those it kept or added (each says if it changed / is new). */
    public static class Diff {
        private final List<TopicBox> removed;
        private final List<TopicBox> updated;

        public Diff(List<TopicBox> removed, List<TopicBox> updated) {
            this.removed = removed != null ? removed : Collections.emptyList();
            this.updated = updated != null ? updated : Collections.emptyList();
        }

        public List<TopicBox> getRemoved() {
            return removed;
        }

        public List<TopicBox> getUpdated() {
            return updated;
        }
    }

    private final CropData cropData;
    private final Diff diff;

    public ChangeSet(CropData cropData) {
        this.cropData = cropData;
        if (cropData == null) {
            this.diff = new Diff(null, null);
        } else {
            List<TopicBox> removed = cropData.getDeletedTopics();
            List<TopicBox> updated = cropData.getTopics();
            this.diff = new Diff(removed != null ? new ArrayList<>(removed) : null,
                    updated != null ? new ArrayList<>(updated) : null);
        }
    }

    public CropData getCropData() {
        return cropData;
    }

    /** Whether the crop changed the page. */
    public boolean isChanged() {
        return cropData != null && cropData.isChanged();
    }

    public Diff getDiff() {
        return diff;
    }
}
