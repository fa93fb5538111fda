/*
 * Exposes ASHomeCreateBaseCardPresenter.loadTemplateImage as a Kotlin Function2 over an ImageView
 * and an ImageSource, and returns Unit.INSTANCE to its caller.
 */
package com.talvovex.home.tab.create_v2.card;

import android.widget.ImageView;

import com.alrivik.feature.quamera.photoviewer.h5.ImageSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CardPresenterImageLoadInvoker implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ASHomeCreateBaseCardPresenter.loadTemplateImage((ImageView)obj, (ImageSource)obj2);
        return Unit.INSTANCE;
    }
}
