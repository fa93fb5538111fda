/*
 * Function0 that returns CommentViewHolder3.getWhite50Color() each time it is invoked.
 */
package app.comment.ui;

import kotlin.jvm.functions.Function0;

final class White50ColorSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return CommentViewHolder3.getWhite50Color();
    }
}
