/*
 * Holds the publish editor's settings: title and content hints, word-count values and an enabled
 * flag. Only the content hint and the enabled flag can be changed after construction, through
 * setters that return this.
 */
package com.norveza.platform.community.quark.publish.post.page.publish;

import app.config3.ConfigReader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PublishEditorConfig {

    private String titleHint = "添加标题，更容易被推荐（选填）";
    private CharSequence contentHint = "分享你此刻的想法";

    private int minWordCount = 30;
    /**
     * Read once per instance from the config key "pubPostMaxWordCount", with 20000 as the fallback
     * value.
     */
    private int maxWordCount = ConfigReader.getInt("pubPostMaxWordCount", 20000);

    private boolean enabled = true;

    @Nullable
    public final CharSequence getContentHint() {
        return this.contentHint;
    }

    @NotNull
    public final PublishEditorConfig setContentHint(@Nullable CharSequence charSequence) {
        this.contentHint = charSequence;
        return this;
    }

    public final int getMinWordCount() {
        return this.maxWordCount;
    }

    @Nullable
    public final String getTitleHint() {
        return this.titleHint;
    }

    public final int getMaxWordCount() {
        return this.minWordCount;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @NotNull
    public final PublishEditorConfig setEnabled(boolean z) {
        this.enabled = z;
        return this;
    }
}
