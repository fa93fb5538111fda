/*
 * Holds a mutable, chainable description of one restoration job, which the tab fills in and sends
 * with the window-open message. It keeps the page infos keyed by imageId, the task loader, a scene
 * string and options written to the config store; setters return this so calls chain, and each
 * method first offers the call to the instrumentation hook. RestorationImageInfo is the per-page
 * record that the pipeline nodes read from and write their results into.
 */
package com.alrivik.feature.study.main.restoration;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.main.TakePicTaskLoader;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.ConfigStore;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import logging.Logger2;

import java.util.HashMap;
import java.util.Map;

public class RestorationTaskBuilder {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Keyed by imageId, so adding a second info with the same imageId replaces the first.
     */
    private final Map<String, RestorationImageInfo> imageInfos = new HashMap<>();
    private final ConfigStore config = ConfigStore.getInstance();
    public boolean autoSave = false;
    public boolean skipUpload = false;
    public int priority = -1;

    private TakePicTaskLoader<RestorationImageInfo> task;

    private String scene;

    public static class RestorationImageInfo extends BaseImageInfo {
        private static transient ISurgeon $surgeonFlag;
        /**
         * Serves as the key for the page map and as the basis of equals and hashCode.
         */
        public String imageId;
        /**
         * Set by UploadFilterNode from the cache entry's url; clearUploadedUrl resets it.
         */
        public String uploadedUrl;
        /**
         * resultUrl and resultPath are written by UpdateDataNode from the final CropResult, and
         * clearResult resets both.
         */
        public String resultUrl;
        public String resultPath;
        public String name;
        public String title;
        public String sourceUrl;

        /**
         * Infos with an imageId are equal exactly when their imageIds match; when neither has
         * an imageId, two infos are equal when their hash codes match.
         */
        @Override
        public boolean equals(Object o) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, o});
            }
            if (!(o instanceof RestorationImageInfo)) {
                return false;
            } else {
                RestorationImageInfo other = (RestorationImageInfo) o;
                // Example: imageId "a" against an empty imageId gives TextUtils.equals("a", "") ==
                // false.
                if (!TextUtils.isEmpty(imageId) || !TextUtils.isEmpty(other.imageId)) {
                    return TextUtils.equals(imageId, other.imageId);
                }
                return hashCode() == o.hashCode();
            }
        }

        @Override
        public int hashCode() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return (Integer) surgeon.surgeon$dispatch("4", new Object[]{this});
            }
            // Consistent with equals: infos that are equal by imageId share imageId.hashCode().
            if (!TextUtils.isEmpty(imageId)) {
                return imageId.hashCode();
            }
            return super.hashCode();
        }

        public void clearUploadedUrl() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this});
                return;
            }
            uploadedUrl = null;
        }

        public void clearResult() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this});
                return;
            }
            resultUrl = null;
            resultPath = null;
        }
    }

    public RestorationTaskBuilder addImageInfo(
            RestorationImageInfo imageInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (RestorationTaskBuilder) surgeon.surgeon$dispatch("1", new Object[]{this, imageInfo});
        }
        Logger2.info(imageInfo);
        // imageId is expected to be non-empty, because it becomes the map key and the default
        // name.
        Logger2.assertTrue(!TextUtils.isEmpty(imageInfo.imageId));
        // Example: imageId "p1" with no name gets the name "p1".
        if (TextUtils.isEmpty(imageInfo.name)) {
            imageInfo.name = imageInfo.imageId;
        }
        imageInfos.put(imageInfo.imageId, imageInfo);
        return this;
    }

    public <ValueT> RestorationTaskBuilder setOption(@NonNull Config.ConfigKey<ValueT> key,
                                                     @Nullable ValueT value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (RestorationTaskBuilder) surgeon.surgeon$dispatch("7", new Object[]{this, key, value});
        }
        // Options are not held in a per-builder map: they go into the config store obtained at
        // construction, and getOption reads them back from there.
        config.put(key, value);
        return this;
    }

    public Map<String, RestorationImageInfo> getImageInfos() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Map<String, RestorationImageInfo>) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // Returns the field itself, so changes made by callers to the map affect this builder.
        return imageInfos;
    }

    public TakePicTaskLoader<RestorationImageInfo> getTask() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (TakePicTaskLoader<RestorationImageInfo>) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return task;
    }

    public String getScene() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return scene;
    }

    public <ValueT> ValueT getOption(Config.ConfigKey<ValueT> key, ValueT defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (ValueT) surgeon.surgeon$dispatch("8", new Object[]{this, key, defaultValue});
        }
        return config.get(key, defaultValue);
    }

    /**
     * Takes a raw TakePicTaskLoader; the tab passes its BaseTaskFactory here.
     */
    public RestorationTaskBuilder setTask(TakePicTaskLoader task) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (RestorationTaskBuilder) surgeon.surgeon$dispatch("4", new Object[]{this, task});
        }
        this.task = task;
        return this;
    }

    /**
     * The tab stores a generated task id here, not the scene name it passes as the SCENE option.
     */
    public RestorationTaskBuilder setScene(String scene) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (RestorationTaskBuilder) surgeon.surgeon$dispatch("2", new Object[]{this, scene});
        }
        this.scene = scene;
        return this;
    }
}
