/*
 * Plain mutable holder for a work being published. String fields start empty, lists start as empty
 * lists, and the list setters turn null into a new empty list, so the lists stay non-null; video
 * and template start null. Several accessor names share one field, such as getImages and
 * getImageList, or setVideo, setVideoData and setMediaSource, so a value written under one name is
 * read under the others. Getters return the stored objects themselves, so a caller changing a
 * returned list changes this object.
 */
package com.talvovex.publish.data;

import java.util.ArrayList;
import java.util.List;

import app.aistudio.publish.ImageItem2;
import app.aistudio.publish.LocalMediaSource;
import app.aistudio.publish.PublishTemplate;

/**
 * What an AI studio work is published with: its title and text, where it came from (record,
 * template, agent, activity), how it was made (prompt, query, scene, size, model, reference
 * images), the publish options, and its media — an image list, a video or a pag template; the
 * publish page shows the first of these that is set.
 */
public class AIStudioPublishData {

    /**
     * String setters store what they are given, so setting null replaces the empty default.
     */
    private String title = "";
    private String content = "";
    private String recordId = "";
    private String sourceRecordId = "";
    private String sourceTemplateId = "";
    private String sourceTemplateName = "";
    private String templateId = "";
    private String templateName = "";
    private String agentId = "";
    private String activityId = "";
    private String activityTitle = "";
    private String prompt = "";
    private String query = "";
    private String scene = "";
    private String size = "";
    private String modelName = "";
    /**
     * Stored separately from referImages and not derived from it; setting one does not change the
     * other.
     */
    private boolean hasRefImages;
    /**
     * Shared by getReferImages and getRefImages, and replaced only through setRefImages.
     */
    private List<String> referImages = new ArrayList<>();
    /**
     * Publish options, all false until set.
     */
    private boolean commentToSource;
    private boolean downloadEnable;
    private boolean selected;

    /**
     * The three media slots are independent; setting one does not clear the others.
     */
    private ArrayList<ImageItem2> images = new ArrayList<>();
    private LocalMediaSource video;
    private PublishTemplate template;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /** The id the work is published under: its record's id; blank when there is nothing to publish. */
    public String getPublishId() {
        // Reads the same field as getRecordId, so setRecordId changes both.
        return recordId;
    }

    public String getSourceRecordId() {
        return sourceRecordId;
    }

    public void setSourceRecordId(String sourceRecordId) {
        this.sourceRecordId = sourceRecordId;
    }

    public String getSourceTemplateId() {
        return sourceTemplateId;
    }

    public void setSourceTemplateId(String sourceTemplateId) {
        this.sourceTemplateId = sourceTemplateId;
    }

    public String getSourceTemplateName() {
        return sourceTemplateName;
    }

    public void setSourceTemplateName(String sourceTemplateName) {
        this.sourceTemplateName = sourceTemplateName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public boolean getHasRefImages() {
        return hasRefImages;
    }

    public void setHasRefImages(boolean hasRefImages) {
        this.hasRefImages = hasRefImages;
    }

    /** The reference images' urls; a live list (never null). */
    public List<String> getReferImages() {
        return referImages;
    }

    /** Same as {@link #getReferImages()}. */
    public List<String> getRefImages() {
        return referImages;
    }

    public void setRefImages(List<String> refImages) {
        // A null argument becomes a fresh empty list, so getReferImages never returns null. A
        // non-null list is kept by reference, not copied.
        this.referImages = refImages != null ? refImages : new ArrayList<>();
    }

    public boolean getCommentToSource() {
        return commentToSource;
    }

    public void setCommentToSource(boolean commentToSource) {
        this.commentToSource = commentToSource;
    }

    public boolean getDownloadEnable() {
        return downloadEnable;
    }

    public void setDownloadEnable(boolean downloadEnable) {
        this.downloadEnable = downloadEnable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The images to publish; a live list (never null). */
    public ArrayList<ImageItem2> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageItem2> images) {
        // Same rule as setRefImages: null gives a new empty list, and a given list is stored as
        // is, so later changes to it show up here.
        this.images = images != null ? images : new ArrayList<>();
    }

    /** Same as {@link #getImages()}. */
    public ArrayList<ImageItem2> getImageList() {
        return getImages();
    }

    public void setImageList(ArrayList<ImageItem2> images) {
        // Goes through setImages, so the null rule applies here too.
        setImages(images);
    }

    public LocalMediaSource getVideo() {
        return video;
    }

    public void setVideo(LocalMediaSource video) {
        // Video may be null; media objects have no null-to-default rule.
        this.video = video;
    }

    /** Same as {@link #getVideo()}. */
    public LocalMediaSource getVideoData() {
        return video;
    }

    public void setVideoData(LocalMediaSource video) {
        this.video = video;
    }

    /** The video a generated work is published with; same as {@link #setVideo}. */
    public void setMediaSource(LocalMediaSource mediaSource) {
        // Writes the same field as setVideo and setVideoData, so whichever of the three is called
        // last wins.
        this.video = mediaSource;
    }

    public PublishTemplate getTemplate() {
        return template;
    }

    public void setTemplate(PublishTemplate template) {
        this.template = template;
    }

    /** The pag template; same as {@link #getTemplate()}. */
    public PublishTemplate getPag() {
        return template;
    }

    /**
     * Reads the same field as getTemplate and getPag.
     */
    public PublishTemplate getPagData() {
        return template;
    }

    public void setPagData(PublishTemplate template) {
        // Overwrites the template field shared with setTemplate.
        this.template = template;
    }
}
