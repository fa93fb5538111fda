package com.norveza.platform.community.quark.publish.pre;

import app.operation.Action2;

/**
 * Operation resource keys of the pre-publish panel: tagsKey names the tag suggestions offered
 * when a post is started.
 */
public final class PublishPreKeys {

    public static final Action2<String> tagsKey = new Action2<>("PublishPreTags");

    private PublishPreKeys() {
    }
}
