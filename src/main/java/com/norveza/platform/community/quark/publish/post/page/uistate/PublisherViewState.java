/*
 * Holds the view state of the publish page: an optional publish button state and a locked flag
 * that defaults to false. The setters return the same instance so that calls can be chained.
 */
package com.norveza.platform.community.quark.publish.post.page.uistate;

import androidx.annotation.Keep;

@Keep
public class PublisherViewState {
    /**
     * Stays null until setPublishBtn is called, so readers of getPublishBtn must allow for null.
     */
    public PublishButtonState publishBtn;
    public boolean hasLocked = false;

    public static class PublishButtonState {
        public boolean enabled;
        public String text;
        public boolean visible;
    }

    public PublishButtonState getPublishBtn() {
        return this.publishBtn;
    }

    public boolean isHasLocked() {
        return this.hasLocked;
    }

    public PublisherViewState setHasLocked(boolean hasLocked) {
        this.hasLocked = hasLocked;
        return this;
    }

    public PublisherViewState setPublishBtn(PublishButtonState publishButtonState) {
        this.publishBtn = publishButtonState;
        return this;
    }
}
