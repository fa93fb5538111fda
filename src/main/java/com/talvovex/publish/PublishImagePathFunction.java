/*
 * Function1 adapter that casts its argument to String and returns
 * AsPublishMultipleImageView.handleImagePath of it.
 */
package com.talvovex.publish;

import app.function.Function1;

public final class PublishImagePathFunction implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return AsPublishMultipleImageView.handleImagePath((String) obj);
    }
}
