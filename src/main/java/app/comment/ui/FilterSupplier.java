/*
 * Function0 that returns CommentViewHolder3.getImageSize() each time it is invoked.
 */
package app.comment.ui;

import kotlin.jvm.functions.Function0;

final class FilterSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return CommentViewHolder3.getImageSize();
    }
}
