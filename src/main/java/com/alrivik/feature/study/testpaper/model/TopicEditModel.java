package com.alrivik.feature.study.testpaper.model;

import android.graphics.Rect;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.cameraasset.api.ApiCallback;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import observer.DefaultObserver;
import progress.ProgressTracker;
import topic.TopicDetectResult;
import topic.TopicItem;

/**
 * The topic edit model of a test-paper session, registered with the session's page observers:
 * it gathers the topic selection model of every page shown, the selected topics across them, the
 * paper mode (topic detection off while the paper is beautified) and builds the adjust and
 * collect requests of the selected topics.
 */
public class TopicEditModel extends DefaultObserver {

    /** Told whenever the topic selection of any page changes. */
    public interface Listener {
        void onSelectionChanged();
    }

    @NonNull
    private final ProgressTracker progressTracker;
    private final List<TopicSelectionModel> selectionModels = new ArrayList<>();
    private final LinkedHashSet<String> topics = new LinkedHashSet<>();
    private final TopicPageListener pageListener = (url, tag) -> notifySelectionChanged();
    @Nullable
    private TopicSelectionModel currentModel;
    @Nullable
    private Listener listener;
    private boolean paperMode;

    public TopicEditModel(@NonNull ProgressTracker progressTracker) {
        this.progressTracker = progressTracker;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /** Adds a page's selection model (once) and follows its selection changes. */
    public void addSelectionModel(@Nullable TopicSelectionModel model) {
        if (model == null || selectionModels.contains(model)) {
            return;
        }
        selectionModels.add(model);
        model.addListener(pageListener);
    }

    /** The selection model of the page now shown; null when the page has none. */
    public void setSelectionModel(@Nullable TopicSelectionModel model) {
        addSelectionModel(model);
        if (paperMode && currentModel != model) {
            if (currentModel != null) {
                currentModel.enableDetect();
            }
            if (model != null) {
                model.disableDetect();
            }
        }
        currentModel = model;
        notifySelectionChanged();
    }

    public void addTopic(String text) {
        topics.add(text);
        notifySelectionChanged();
    }

    public void removeTopic(String text) {
        topics.remove(text);
        notifySelectionChanged();
    }

    /** Rebuilds the topic list from the topics selected on every page. */
    public void refreshTopics() {
        topics.clear();
        for (TopicSelectionModel model : selectionModels) {
            for (TopicItem item : model.getSelectedItems()) {
                topics.add(item.getText());
            }
        }
        notifySelectionChanged();
    }

    public int getSelectedCount() {
        int count = 0;
        for (TopicSelectionModel model : selectionModels) {
            count += model.getSelectedItems().size();
        }
        return count;
    }

    /** The ids of the pages that have selected topics, in page order. */
    @NonNull
    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        for (TopicSelectionModel model : selectionModels) {
            if (!model.getSelectedItems().isEmpty()) {
                ids.add(model.getSourceId());
            }
        }
        return ids;
    }

    /** Paper mode: the whole paper is beautified, so the shown page detects no topics. */
    public void enterPaperMode() {
        paperMode = true;
        if (currentModel != null) {
            currentModel.disableDetect();
        }
    }

    public void exitPaperMode() {
        paperMode = false;
        if (currentModel != null) {
            currentModel.enableDetect();
        }
    }

    public void selectAllTopics() {
        for (TopicSelectionModel model : selectionModels) {
            model.selectAll();
        }
    }

    public void clearTopicSelection() {
        for (TopicSelectionModel model : selectionModels) {
            model.deselectAll();
        }
    }

    /** Asks the topic adjust service for the selected topics; the callback gets null on failure. */
    public void requestAdjust(@NonNull ValueCallback<TopicAdjustApi.Response> callback) {
        TopicAdjustApi.TopicAdjustRequest request = new TopicAdjustApi.TopicAdjustRequest();
        for (TopicAdjustApi.CollectImage image : buildCollectData().images) {
            TopicAdjustApi.CropImage cropImage = new TopicAdjustApi.CropImage(image.imageUrl, image.imageUrl, image.boxes);
            cropImage.setWidth(image.width);
            cropImage.setHeight(image.height);
            request.addImage(cropImage);
        }
        TopicAdjustApi.requestTopicAdjust(request, new ApiCallback<TopicAdjustApi.Response>() {
            @Override
            public void onSuccess(TopicAdjustApi.Response data) {
                callback.onReceiveValue(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onReceiveValue(null);
            }
        });
    }

    /** The image and boxes of the selected topics of every page that has some. */
    @NonNull
    public TopicAdjustApi.CollectData buildCollectData() {
        TopicAdjustApi.CollectData data = new TopicAdjustApi.CollectData();
        for (TopicSelectionModel model : selectionModels) {
            List<TopicItem> selected = model.getSelectedItems();
            TopicDetectResult snapshot = model.createSnapshot();
            if (selected.isEmpty() || snapshot == null || snapshot.cropInfo == null) {
                continue;
            }
            TopicAdjustApi.CollectImage image = new TopicAdjustApi.CollectImage();
            image.imageUrl = snapshot.cropInfo.getUrl();
            image.width = snapshot.width;
            image.height = snapshot.height;
            for (TopicItem item : selected) {
                image.boxes.add(new Rect(item.getRect()));
            }
            data.images.add(image);
        }
        return data;
    }

    private void notifySelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }
}
