/*
 * Function0 that returns CommentViewHolder3.getTagTexts() each time it is invoked.
 */
package app.comment.ui;

import kotlin.jvm.functions.Function0;

final class TagTextsSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return CommentViewHolder3.getTagTexts();
    }
}
