/*
 * Each invoke returns the result of CommentDefaults.createSecondaryValue unchanged.
 */
package dalmelia;

import kotlin.jvm.functions.Function0;

public final class CommentSupplierB implements Function0 {

    @Override
    public final Object invoke() {
        return CommentDefaults.createSecondaryValue();
    }
}
