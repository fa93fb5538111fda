/*
 * Groups the pre-publish payload: one activity entry plus lists of publish types and actions.
 * PrePublishManager keeps an instance through setData and getData. @Keep stops shrinking from
 * removing or renaming it.
 */
package com.norveza.platform.community.quark.publish.pre.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PublishPostPreData {
    private PublishPostPreActivityInfo activity;
    /**
     * Lists stay null until set, and the getters return the stored list itself, not a copy.
     */
    private List<PublishPostPreTypeInfo> publishTypes;
    private List<PublishPostPreActionInfo> publishActions;

    public PublishPostPreActivityInfo getActivity() {
        return activity;
    }

    public List<PublishPostPreActionInfo> getPublishActions() {
        return publishActions;
    }

    public List<PublishPostPreTypeInfo> getPublishTypes() {
        return publishTypes;
    }

    public void setActivity(PublishPostPreActivityInfo activity) {
        this.activity = activity;
    }

    public void setPublishActions(List<PublishPostPreActionInfo> publishActions) {
        this.publishActions = publishActions;
    }

    public void setPublishTypes(List<PublishPostPreTypeInfo> publishTypes) {
        this.publishTypes = publishTypes;
    }
}
