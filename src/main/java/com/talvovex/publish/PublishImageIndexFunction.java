/*
 * Function1 adapter that casts its argument to Integer and returns
 * AsPublishMultipleImageView.handleImageIndex of it.
 */
package com.talvovex.publish;

import app.function.Function1;

public final class PublishImageIndexFunction implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return AsPublishMultipleImageView.handleImageIndex((Integer) obj);
    }
}
