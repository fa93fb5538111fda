package cropmodel;

import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.welsavio.WelsaVioImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cropresult.CropData;
import topicmodel.PageCacheInfo;
import topicmodel.SelectedPage;
import topicmodel.TopicBox;

/**
 * The state of the topic crop on one page: the page's topic boxes, which of them is current and
 * the crop frame the user has drawn for it. The frame is applied to the current box on request;
 * the result lists the boxes and whether any of them changed.
 */
public class CropModel {
    @Nullable
    private final SelectedPage page;
    private final List<TopicBox> topics = new ArrayList<>();
    private int current;
    @Nullable
    private Rect cropRect;
    private boolean changed;
    @Nullable
    private CropStateListener stateListener;
    @Nullable
    private WelsaVioImageView.CropListener cropListener;

    public CropModel(@Nullable SelectedPage page) {
        this.page = page;
        if (page != null) {
            topics.addAll(page.getTopics());
            current = page.getSelectIndex();
        }
        if (current < 0 || current >= topics.size()) {
            current = topics.isEmpty() ? -1 : 0;
        }
        cropRect = boxOfCurrent();
    }

    @Nullable
    public PageCacheInfo getPageCacheInfo() {
        return page != null ? page.getCacheInfo() : null;
    }

    @Nullable
    public TopicBox getCurrentTopicBox() {
        return current >= 0 ? topics.get(current) : null;
    }

    public int getSize() {
        return topics.size();
    }

    /** The position of the current topic box in the page's list (-1 without boxes). */
    public int getRotation() {
        return current;
    }

    public List<TopicBox> getTopicBoxes() {
        return Collections.unmodifiableList(new ArrayList<>(topics));
    }

    public void setCropStateListener(@Nullable CropStateListener listener) {
        this.stateListener = listener;
    }

    public void setCropListener(@Nullable WelsaVioImageView.CropListener listener) {
        this.cropListener = listener;
        if (listener != null && cropRect != null) {
            listener.onCropRectChanged(new Rect(cropRect));
        }
    }

    /** The frame the user has drawn, in the picture's pixels. */
    public void setCropRect(@Nullable Rect rect) {
        cropRect = rect != null ? new Rect(rect) : null;
    }

    /** Whether the drawn frame encloses an area. */
    public boolean isValid() {
        return cropRect != null && !cropRect.isEmpty();
    }

    /** Applies the drawn frame to the current topic box. */
    public void applyCrop() {
        TopicBox box = getCurrentTopicBox();
        if (box == null || !isValid() || box.getBox().equals(cropRect)) {
            return;
        }
        box.getBox().set(cropRect);
        box.setChanged(true);
        changed = true;
        if (stateListener != null) {
            stateListener.onPageChange();
        }
    }

    /** Moves on to the next topic box (after the last comes the first again). */
    public void rotate() {
        if (topics.size() < 2) {
            return;
        }
        current = (current + 1) % topics.size();
        if (stateListener != null) {
            stateListener.onRotationChange();
        }
        reset();
    }

    /** Puts the frame back on the current topic box. */
    public void reset() {
        cropRect = boxOfCurrent();
        if (cropListener != null && cropRect != null) {
            cropListener.onCropRectChanged(new Rect(cropRect));
        }
    }

    /** The page's result, with the drawn frame applied to the current topic box. */
    public CropData getCropResult() {
        applyCrop();
        String id = page != null ? page.getId() : null;
        return new CropData(id, getPageCacheInfo(), getTopicBoxes(), Collections.emptyList(), changed);
    }

    @Nullable
    private Rect boxOfCurrent() {
        TopicBox box = getCurrentTopicBox();
        return box != null ? new Rect(box.getBox()) : null;
    }
}
