/*
 * Adapts AIUgcCommentPanel.provideValue to Kotlin's no-argument Function0, so the panel value is
 * fetched again on every invoke.
 */
package ai.comment;

import com.talvovex.home.comment.panel.AIUgcCommentPanel;

import kotlin.jvm.functions.Function0;

public final class CommentPanelProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return AIUgcCommentPanel.provideValue();
    }
}
